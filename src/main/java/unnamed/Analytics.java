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

    /** Whether sent messages are encrypted: the contact written to has a passphrase key. */
    public static boolean isEnabled(Context context) {
        return Encryptor.keys(context) != null;
    }
}
