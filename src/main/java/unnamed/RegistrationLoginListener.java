/*
 * Connects the sign-in dialog to the navigation drawer: on a sign-in it asks the fragment held by
 * the drawer's click listener to rebuild the drawer.
 */
package unnamed;

import com.melsarix.sms.ui.fragment.RegistrationLoginFragment;

/** The drawer's side of the sign-in dialog: a sign-in refreshes the drawer. */
public final class RegistrationLoginListener implements RegistrationLoginFragment.Listener {
    final DrawerItemClickListener listener;

    public RegistrationLoginListener(DrawerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSignedIn(String email) {
        listener.fragment.updateDrawer();
    }
}
