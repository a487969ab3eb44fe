package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.util.Log;

/**
 * Stand-in for the billing library's service binding (not supplied). There is no billing service
 * to bind to, so connection, service and callback stay null.
 */
public class ServiceBinder {
    public Context context;
    public ServiceConnection connection;
    public Object service;
    public Object callback;
    public boolean active;

    ServiceBinder(Context context) {
        this.context = context;
    }

    public void log(String message) {
        Log.d("ServiceBinder", message);
    }
}
