package unnamed;

import com.android.volley.Response;

/**
 * Success listener of the app's server requests; the reply is a parsed ResponseContext.
 */
public interface ResponseListener extends Response.Listener<Object> {
}
