/*
 * Checks the email typed in the login form, then hides the form behind a progress message and
 * queues a Volley request to the auth endpoint to reset the password. PasswordResetHandler and
 * PasswordResetErrorHandler receive the outcome.
 */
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

	public ResetPasswordClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		LoginFragment loginFragment = this.fragment;
		// A malformed address only shows a toast; the form stays visible and no request is sent.
		if (!Patterns.EMAIL_ADDRESS.matcher(loginFragment.emailInput.getText()
				.toString()).matches()) {
			Toast.makeText(loginFragment.getActivity(), "invalid email address", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		loginFragment.formView.setVisibility(View.GONE);
		loginFragment.statusText.setText(R.string.resetting_password);
		loginFragment.progressBar.setVisibility(View.VISIBLE);
		Request request = new ResetPasswordRequest(loginFragment,
				"https://sync.messenger.example/auth", ResponseContext.class, null, new PasswordResetHandler(loginFragment),
				new PasswordResetErrorHandler(loginFragment));

		// Caching is turned off and any cached entry for the URL is fully expired, so the reset
		// always reaches the server.
		request.setShouldCache(false);
		// The tag groups this request with others of the login dialog, so Volley can cancel them
		// together.
		request.setTag("RegistrationLoginFragment");
		NinjaApplication.getInstance(loginFragment.getActivity()).cache.invalidate("https://sync.messenger.example/auth", true);
		NinjaApplication.getInstance(loginFragment.getActivity()).addToRequestQueue(request);
	}
}
