/*
 * Writes caught errors to the Android log with their stack trace, tagged CrashReporter.
 */
package unnamed;

import android.util.Log;

public final class CrashReporter {

    private static final String TAG = CrashReporter.class.getSimpleName();

    /** Logs an error the app caught and went on from. */
    public static void logError(Throwable error) {
        Log.e(TAG, "caught error", error);
    }
}
