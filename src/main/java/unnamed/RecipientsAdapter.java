/*
 * Feeds a recipients field with contact phone suggestions: each typed constraint becomes a
 * contacts-provider filter query run off the main thread, and each row shows a name above a
 * number.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.SimpleCursorAdapter;

/** Suggests contacts' numbers for what is typed in a RecipientsEditor; picking one enters its number. */
public final class RecipientsAdapter extends SimpleCursorAdapter {

    public RecipientsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2, null, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint filters with an empty string; Uri.encode escapes characters such as
        // spaces and plus signs so the text stays one path segment.
        Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(constraint == null ? "" : constraint.toString()));
        return mContext.getContentResolver().query(uri, new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER},
                null, null, null);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Index 2 is Phone.NUMBER in the projection above, so reordering that projection changes
        // what gets entered.
        return cursor.getString(2);
    }
}
