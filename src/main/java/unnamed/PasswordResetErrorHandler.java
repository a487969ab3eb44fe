/*
 * Volley error listener for the password reset request: it shows a short error toast and dismisses
 * the login fragment's progress dialog.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.RegistrationLoginFragment;

/**
 * Reports a failed password reset and gives the form back.
 */
final class PasswordResetErrorHandler implements Response.ErrorListener {
    private final RegistrationLoginFragment.LoginFragment fragment;

    PasswordResetErrorHandler(RegistrationLoginFragment.LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(fragment.getActivity(), R.string.reset_password_error, Toast.LENGTH_SHORT).show();
        // Dismissing the dialog gives the form back for another try.
        fragment.progressDialog.dismiss();
    }
}
