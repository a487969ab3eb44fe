package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melsarix.sms.R;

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

    /** The user's signature for messages, on a new line; empty when none is set. */
    public static String getSignature(Context context, int contactId) {
        String signature = PreferenceManager.getDefaultSharedPreferences(context).getString("signature", "");
        return TextUtils.isEmpty(signature) ? "" : "\n" + signature;
    }

    /** Attachments are a paid extra in this build. */
    public static boolean isExtrasRestricted() {
        return true;
    }

    public static boolean isExtrasUnlocked(Context context) {
        return PremiumChecker.isPremium(context) || StoreHelper.isPackPurchased(context, "extras");
    }

    public static boolean shouldClearNotifications(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clear_notifications", true);
    }

    /** Whether the keyboard's action key sends (the enter-is-send preference). */
    public static boolean useSendImeAction(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_enter_is_send_key), false);
    }

    public static void onConversationViewed(Context context, int threadId) {
        trackEvent(context, "ui_action", "conversation_viewed", null, 0L);
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isMultiPane(Context context) {
        return isTablet() && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether messages go out encrypted; off by default (smallest form, see the contact settings). */
    public static boolean isEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryption_enabled", false);
    }
}
