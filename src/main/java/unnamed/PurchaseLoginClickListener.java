/*
 * Opens a registration and login dialog that cannot be cancelled, with the purchase history
 * fragment as its listener so the fragment receives the result. The message says that signing in
 * is needed to get the item.
 */
package unnamed;

import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.PurchaseHistoryFragment;
import com.melsarix.sms.ui.fragment.RegistrationLoginFragment;

public final class PurchaseLoginClickListener implements View.OnClickListener {
	private PurchaseHistoryFragment fragment;

	public PurchaseLoginClickListener(PurchaseHistoryFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		RegistrationLoginFragment loginDialog = new RegistrationLoginFragment();
		loginDialog.listener = this.fragment;
		loginDialog.message = this.fragment.getString(
				R.string.register_signin_to_get_item);
		loginDialog.cancelable = false;
		loginDialog.show(this.fragment.getFragmentManager(),
				"registration_login_dialog");
	}
}
