package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public final class Analytics {

    public static void trackEvent(Context context, String category, String action, String label, Long value) {
        AnalyticsManager.getTracker().trackEvent(category, action, label, value);
    }

    public static void logEvent(Context context, String category, String action, String label, Long value) {
        AnalyticsManager.getTracker().trackEvent(category, action, label, value);
    }

    /** Select-all mode of the contacts screen: every contact is enabled but the excluded ones. */
    public static boolean isSelectAllEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(ContactSettings.SELECT_ALL_KEY, false);
    }

    /** Whether the first-run tutorial shows on the next start. */
    public static boolean shouldShowTutorial(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showTutorial", true);
    }

    public static void setShowTutorial(Context context, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showTutorial", show).commit();
    }
}
