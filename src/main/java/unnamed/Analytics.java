/*
 * Static helpers for event tracking, carrier MMS settings, device layout and a few saved
 * preferences, used across the app. Tracking calls forward to the tracker that
 * AnalyticsManager.getTracker returns and leave the context unused. Preference reads go through
 * the default shared preferences or through AppSettings, ContactSettings and the premium and store
 * helpers.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class Analytics {

    public static void trackEvent(Context context, String category, String action, String label, Long value) {
        AnalyticsManager.getTracker().trackEvent(category, action, label, value);
    }

    /**
     * Forwards exactly as trackEvent does.
     */
    public static void logEvent(Context context, String category, String action, String label, Long value) {
        AnalyticsManager.getTracker().trackEvent(category, action, label, value);
    }

    /** Select-all mode of the contacts screen: every contact is enabled but the excluded ones. */
    public static boolean isSelectAllEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(ContactSettings.SELECT_ALL_KEY, false);
    }

    /** Whether sent messages are encrypted: the contact written to has a passphrase key. */
    public static boolean isEncryptionEnabled(Context context) {
        // True whenever Encryptor.keys returns anything; null counts as no keys.
        return Encryptor.keys(context) != null;
    }

    /**
     * The carrier APNs that serve MMS (type mms, "*" or unset) from the telephony carriers table,
     * in table order; shouldReport marks whether callers report the values read.
     */
    public static List<ApnConfig> readApnSettings(Context context, boolean shouldReport) {
        List<ApnConfig> list = new ArrayList<ApnConfig>();
        // The projection fixes the column order the loop reads by index: 0 type, 1 mmsc, 2
        // mmsproxy, 3 mmsport.
        Cursor cursor = context.getContentResolver().query(Telephony.Carriers.CONTENT_URI,
                new String[]{"type", "mmsc", "mmsproxy", "mmsport"}, null, null, null);
        // A null cursor, as when the table cannot be queried, gives an empty list instead of an
        // error.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                // Matching is by substring on the type list, so "default,mms" and "*" pass while
                // "default,supl" is skipped; an empty type counts as serving every type.
                if (TextUtils.isEmpty(type) || type.contains("mms") || type.contains("*")) {
                    ApnConfig apn = new ApnConfig();
                    apn.mmsc = cursor.getString(1);
                    apn.proxy = cursor.getString(2);
                    apn.port = cursor.getString(3);
                    apn.shouldReport = shouldReport;
                    list.add(apn);
                }
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    public static String getCarrierName(Context context) {
        // The operator name as the network reports it; it can be empty.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static void trackScreen(Context context, String name) {
        AnalyticsManager.getTracker().sendView(name);
    }

    /** The user's signature for messages, on a new line; empty when none is set. */
    public static String getSignature(Context context, int contactId) {
        String signature = PreferenceManager.getDefaultSharedPreferences(context).getString("signature", "");
        // Example: a saved "Thanks" gives "\nThanks" to append to a message body; no saved
        // signature adds nothing.
        return TextUtils.isEmpty(signature) ? "" : "\n" + signature;
    }

    /** Attachments are a paid extra in this build. */
    public static boolean isExtrasRestricted() {
        return true;
    }

    public static boolean isExtrasUnlocked(Context context) {
        // Premium users get the extras without buying the pack.
        return PremiumChecker.isPremium(context) || StoreHelper.isPackPurchased(context, "extras");
    }

    public static boolean shouldClearNotifications(Context context) {
        // Defaults to true when never set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clear_notifications", true);
    }

    /** Whether the keyboard's action key sends (the enter-is-send preference). */
    public static boolean useSendImeAction(Context context) {
        return AppSettings.isEnterIsSend(context);
    }

    public static void onConversationViewed(Context context, int threadId) {
        // The thread id is not passed on, so every view logs the same event with value 0.
        trackEvent(context, "ui_action", "conversation_viewed", null, 0L);
    }

    public static boolean isTablet() {
        // Reads the system configuration, so the answer describes the device, not the activity; a
        // smallest width of 600dp or more counts as a tablet.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isMultiPane(Context context) {
        // Two panes only on a tablet held in landscape, as the context's configuration reports it.
        return isTablet() && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the first-run tutorial shows on the next start. */
    public static boolean shouldShowTutorial(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showTutorial", true);
    }

    public static void setShowTutorial(Context context, boolean show) {
        // commit writes synchronously, so the value holds even if the process ends right after.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showTutorial", show).commit();
    }
}
