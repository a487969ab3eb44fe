package unnamed;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Telephony;

import com.melsarix.sms.R;

/**
 * Reads the app's saved settings.
 */
public final class AppSettings {

    /**
     * @return the saved font type (RobotoTextView's switch), 0 (Roboto) when none is saved
     */
    public static int getFontType(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.preference_typeface_key), "0"));
    }

    /** Whether this app is the user's default SMS app (a choice that exists from KitKat on). */
    public static boolean isDefaultSmsApp(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }
}
