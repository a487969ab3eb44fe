package unnamed;

import android.util.Log;

/**
 * Logs errors that the app catches and carries on from.
 */
public final class CrashReporter {
    public static void report(Throwable e) {
        Log.e("CrashReporter", "Caught error", e);
    }
}
