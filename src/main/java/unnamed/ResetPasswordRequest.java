/*
 * Builds a password-reset POST on the shared request class, adding the action and the typed email
 * to its form parameters.
 */
package unnamed;

import com.android.volley.Response;
import com.melsarix.sms.ui.fragment.RegistrationLoginFragment.LoginFragment;

import java.util.Map;

/**
 * Asks the account server to reset the password of the form's email address.
 */
final class ResetPasswordRequest extends ResourcesRequest {

    ResetPasswordRequest(LoginFragment fragment, String url, Class<?> replyClass, Map<String, String> params,
            Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        // No adapter is passed, so no type parameter is added; when params is null the parent
        // creates the map that these puts fill.
        super(null, url, replyClass, params, listener, errorListener);
        getParams().put("action", "reset");
        getParams().put("email", fragment.emailInput.getText().toString());
    }
}
