package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Per-contact lookups for sending.
 */
public final class ContactResolver {
    /** Whether the contact has an encryption key set up (its messages go out encrypted). */
    public static boolean hasSubscription(Context context, int contactId) {
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("encryption_key_" + contactId, null));
    }
}
