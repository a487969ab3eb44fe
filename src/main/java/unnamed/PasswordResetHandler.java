package unnamed;

import android.widget.Toast;

import com.melsarix.sms.R;
import com.melsarix.sms.http.model.ResponseContext;
import com.melsarix.sms.ui.fragment.RegistrationLoginFragment;

/**
 * {@link ResponseListener} called for the return of a password reset request
 * 
 */
public final class PasswordResetHandler implements ResponseListener {

	private RegistrationLoginFragment.LoginFragment fragment;

	PasswordResetHandler(RegistrationLoginFragment.LoginFragment loginFragment) {
		fragment = loginFragment;
	}

	/**
	 * Called when a response is received to a password reset request.
	 * Notifies the user and dismisses the progress dialog
	 */
	@Override
	public void onResponse(Object response) {

		ResponseContext context = (ResponseContext) response;
		// The same message is shown whatever the response holds. The progress dialog is dismissed
		// after the toast.
		Toast respToast = Toast.makeText(fragment.getActivity(),
				R.string.reset_password_response, Toast.LENGTH_SHORT);
		respToast.show();
		new StringBuilder().append("response: ").append(context.toString());

		fragment.progressDialog.dismiss();
	}
}
