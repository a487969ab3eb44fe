package unnamed;

import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.http.model.ResponseContext;
import com.melsarix.sms.ui.fragment.RegistrationLoginFragment.LoginFragment;

public final class ResetPasswordClickListener implements View.OnClickListener {
	private LoginFragment fragment;

	public ResetPasswordClickListener(LoginFragment paramLoginFragment) {
		this.fragment = paramLoginFragment;
	}

	/**
	 * The email is checked against the platform pattern first; on a mismatch only a toast is shown
	 * and the form stays visible.
	 */
	public final void onClick(View paramView) {
		LoginFragment localLoginFragment = this.fragment;
		if (!Patterns.EMAIL_ADDRESS.matcher(localLoginFragment.emailInput.getText()
				.toString()).matches()) {
			Toast.makeText(localLoginFragment.getActivity(), "invalid email address", 0)
					.show();
			return;
		}
		// Hides the form and shows progress until one of the handlers runs.
		localLoginFragment.formView.setVisibility(View.GONE);
		localLoginFragment.statusText.setText(R.string.resetting_password);
		localLoginFragment.progressBar.setVisibility(View.VISIBLE);
		localLoginFragment.getActivity();
		Request localResetPasswordRequest = new ResetPasswordRequest(localLoginFragment,
				"https://sync.messenger.example/auth", ResponseContext.class, null, new PasswordResetHandler(localLoginFragment),
				new PasswordResetErrorHandler(localLoginFragment));

		localResetPasswordRequest.setShouldCache(false);
		localResetPasswordRequest.setTag("RegistrationLoginFragment");
		// Drops any cached entry for the auth URL before queueing, so the reset request does not
		// get a stored response.
		NinjaApplication.getInstance(localLoginFragment.getActivity()).cache.invalidate("https://sync.messenger.example/auth", true);
		NinjaApplication.getInstance(localLoginFragment.getActivity()).addToRequestQueue(localResetPasswordRequest);
	}
}
