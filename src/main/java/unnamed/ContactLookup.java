/*
 * Finds the contact behind a phone number through the contacts provider's phone lookup, and reads
 * that contact's photo when a match is found.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.InputStream;

public final class ContactLookup {

    /** The id of the contact with this number, or 0 when there is none. */
    public static int getContactId(Context context, String address) {
        // Runs the full lookup, photo included, and keeps only the id.
        return lookup(context, address).id;
    }

    /** The contact with this number: id, name and photo filled in when one matches. */
    public static Contact lookup(Context context, String address) {
        Contact contact = new Contact(address);
        if (TextUtils.isEmpty(address)) {
            // An empty or null address skips the query and returns a contact that holds only the
            // number.
            return contact;
        }
        // The phone lookup URI matches the number against stored numbers despite formatting
        // differences; encoding keeps characters such as '+' or '#' intact in the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);
        if (cursor == null) {
            return contact;
        }
        try {
            // Only the first row is used when several contacts share the number.
            if (cursor.moveToFirst()) {
                contact.id = cursor.getInt(0);
                contact.name = cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
        // The photo is read only for a matched contact; decodeStream can still leave it null if
        // the data cannot be decoded.
        if (contact.id > 0) {
            InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.id));
            if (photo != null) {
                contact.photo = BitmapFactory.decodeStream(photo);
            }
        }
        return contact;
    }
}
