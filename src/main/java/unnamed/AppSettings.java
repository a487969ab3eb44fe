package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.melsarix.sms.R;

/**
 * Reads the app's saved settings.
 */
public class AppSettings {

    /**
     * @return the saved font type (RobotoTextView's switch), 0 (Roboto) when none is saved
     */
    public static int getFontType(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.preference_typeface_key), "0"));
    }
}
