/*
 * Reads from the default preferences, under a key held in a string resource, whether emoticons are
 * displayed; true until the user changes it.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.melsarix.sms.R;

/**
 * Reads the emoticon setting.
 */
public final class EmoticonSettings {

	public static boolean isDisplayEmoticons(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.preference_display_emoticons_key), true);
	}
}
