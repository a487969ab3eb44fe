/*
 * Typed readers over the default shared preferences, keyed by string resources so that they match
 * the settings screen. Also holds the default-SMS-app check and request for KitKat on, and a
 * Base64 form of Java serialization for storing objects as preference strings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Base64;

import com.melsarix.sms.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Reads the app's saved settings.
 */
public final class AppSettings {

    /**
     * @return the saved font type (RobotoTextView's switch), 0 (Roboto) when none is saved
     */
    public static int getFontType(Context context) {
        // The font type is stored as a string, as list preferences save values, and is parsed
        // here; a saved value that is not a number throws NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.preference_typeface_key), "0"));
    }

    /** Whether this app is the user's default SMS app (a choice that exists from KitKat on). */
    public static boolean isDefaultSmsApp(Context context) {
        // The version check comes first and short-circuits, since getDefaultSmsPackage does not
        // exist before KitKat.
        return isKitKat() && context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Asks the system to make this app the default SMS app (KitKat on). */
    public static void openDefaultSmsSettings(Activity activity) {
        // The system shows its own prompt asking the user to confirm the change; the action and
        // extra exist only from KitKat on.
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        activity.startActivity(intent);
    }

    /** A saved check box; the default is the one res/xml/preferences.xml shows. */
    private static boolean is(Context context, int keyId, boolean defaultValue) {
        // Resolves the resource id to its key string first, so renaming a key in resources moves
        // every reader with it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(keyId), defaultValue);
    }

    public static boolean isSmsDeliveryReports(Context context) {
        return is(context, R.string.preference_sms_delivery_reports_key, false);
    }

    public static boolean isSmsPrivacyMode(Context context) {
        return is(context, R.string.preference_sms_privacy_mode_key, false);
    }

    public static boolean isMmsDeliveryReports(Context context) {
        return is(context, R.string.preference_mms_delivery_reports_key, false);
    }

    public static boolean isNotificationsEnabled(Context context) {
        return is(context, R.string.preference_notifications_key, true);
    }

    public static boolean isVibrate(Context context) {
        return is(context, R.string.preference_vibrate_key, true);
    }

    public static boolean isWakeScreen(Context context) {
        return is(context, R.string.preference_wake_screen_key, false);
    }

    public static boolean isShowNonContactsPopups(Context context) {
        return is(context, R.string.preference_show_non_contacts_popups_key, false);
    }

    public static boolean isStartCollapsed(Context context) {
        return is(context, R.string.preference_start_collapsed_key, false);
    }

    public static boolean isEnterIsSend(Context context) {
        return is(context, R.string.preference_enter_is_send_key, false);
    }

    public static boolean isCollapseOnSend(Context context) {
        return is(context, R.string.preference_collapse_on_send_key, false);
    }

    public static boolean isCloseOnSend(Context context) {
        return is(context, R.string.preference_close_on_send_key, false);
    }

    public static boolean isDismissKeyboardOnSend(Context context) {
        return is(context, R.string.preference_dismiss_keyboard_on_send_key, true);
    }

    /** A Serializable object as a string (Java serialization in Base64), for a preference. */
    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream into the byte buffer; reading the bytes before that
        // could miss the end of the data.
        out.close();
        // NO_WRAP keeps the result on one line; deserialize decodes with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String value) throws IOException, ClassNotFoundException {
        // Reverses serialize; every class named in the data must exist in the app, or
        // ClassNotFoundException is thrown.
        return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))).readObject();
    }
}
