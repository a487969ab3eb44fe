/*
 * Volley request that sends its parameters as a form-encoded POST body and parses the JSON reply
 * into the given class with Gson. Parsing runs on Volley's worker thread, and the listener then
 * gets the result on the main thread. Parse and network failures go to the error listener, and
 * subclasses can add parameters through getParams after construction.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form parameters to a server url and parses the JSON reply into the given class. Without
 * parameters it asks for the adapter's resource type.
 */
public class ResourcesRequest extends Request<Object> {
    private final Class<?> replyClass;
    private final Map<String, String> params;
    private final Response.Listener<Object> listener;

    public ResourcesRequest(ResourceListAdapter adapter, String url, Class<?> replyClass, Map<String, String> params,
            Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.replyClass = replyClass;
        this.listener = listener;
        // A caller's map is used as it is, not copied, and then gets no type entry even if the
        // adapter has a type.
        this.params = params != null ? params : new HashMap<String, String>();
        if (params == null && adapter != null && adapter.type != null) {
            this.params.put("type", adapter.type);
        }
    }

    @Override
    protected final Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8; the charset declared in the reply is not
            // consulted.
            Object reply = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), replyClass);
            return Response.success(reply, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            // Gson's syntax errors are runtime exceptions, so a malformed reply reaches the error
            // listener as a ParseError.
            return Response.error(new com.android.volley.ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }
}
