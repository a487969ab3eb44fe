package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {

    /** Whether the app may see incoming SMS at all (it holds the receive permission). */
    public static boolean canInterceptSms(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void trackEvent(Context context, String category, String action, String label, long value) {
        AnalyticsManager.getTracker().trackEvent(category, action, label, value);
    }
}
