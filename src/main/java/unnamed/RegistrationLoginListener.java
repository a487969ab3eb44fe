package unnamed;

import com.melsarix.sms.ui.fragment.RegistrationLoginFragment;

/** The drawer's side of the sign-in dialog. */
public final class RegistrationLoginListener implements RegistrationLoginFragment.Listener {
    final DrawerItemClickListener listener;

    public RegistrationLoginListener(DrawerItemClickListener listener) {
        this.listener = listener;
    }
}
