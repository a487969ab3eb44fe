/*
 * Checks whether a contact has a saved encryption key.
 */
package unnamed;

import android.content.Context;

/**
 * Per-contact lookups for sending.
 */
public final class ContactResolver {
    /** Whether the contact has an encryption key set up (its messages go out encrypted). */
    public static boolean hasEncryptionKey(Context context, int contactId) {
        // Each contact has its own preferences file named by its id; for example, id 7 reads
        // ninja_contact_7. A missing key reads as empty, which gives false.
        return context.getSharedPreferences("ninja_contact_" + contactId, Context.MODE_PRIVATE)
                .getString("passKey", "").length() > 0;
    }
}
