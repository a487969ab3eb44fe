package com.melsarix.sms.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for Android's contacts provider (authority com.android.contacts), which does not exist
 * under Robolectric. SQLite-backed; one row per contact with its display name, one number and a
 * photo. Paths: contacts[/id] (insert takes display_name, number and data15 = photo bytes),
 * contacts/id/photo (data15), data/phones/filter/text (_id, display_name, data1) and
 * phone_lookup/number, which matches numbers on their last seven digits as the device does.
 */
public class ContactsProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT,"
                        + " min_match TEXT, data15 BLOB, times_contacted INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The last seven digits of a number, the key numbers are matched on. */
    static String minMatch(String number) {
        // For "+1 (555) 010-1234" the digits 15550101234 give 0101234; shorter numbers stay whole,
        // and null gives an empty key.
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return digits.substring(Math.max(0, digits.length() - 7));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<String> path = uri.getPathSegments();
        SQLiteDatabase db = helper.getReadableDatabase();
        if ("phone_lookup".equals(path.get(0))) {
            String key = minMatch(path.size() > 1 ? path.get(1) : "");
            // The min_match != '' test keeps a number without digits from matching contacts stored
            // without digits.
            return db.query("contacts", projection, "min_match = ? AND min_match != ''",
                    new String[]{key}, null, null, sortOrder);
        }
        if ("data".equals(path.get(0))) {
            // data/phones/filter/text: the numbers whose name or number holds the text
            String like = "%" + (path.size() > 3 ? path.get(3) : "") + "%";
            // On this path the projection, selection and sort order are ignored.
            return db.rawQuery("SELECT _id, display_name, number AS data1 FROM contacts"
                    + " WHERE display_name LIKE ? OR number LIKE ? ORDER BY display_name", new String[]{like, like});
        }
        if (path.size() > 1) {
            return db.query("contacts", projection, "_id = ?", new String[]{path.get(1)},
                    null, null, sortOrder);
        }
        return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        values.put("min_match", minMatch(values.getAsString("number")));
        long id = helper.getWritableDatabase().insert("contacts", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates and deletes throw here, though the platform provider supports them.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void shutdown() {
        helper.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
