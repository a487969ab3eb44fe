package com.melsarix.sms.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for Android's telephony provider (authorities sms, mms, mms-sms and telephony), which
 * does not exist under Robolectric. SQLite-backed; only the paths and columns the app uses:
 * sms[/box][/id], mms[/id], mms/<id>/part, mms/<id>/addr, mms/part/<id> (read as a file too),
 * mms-sms/conversations[/thread], mms-sms/threadID?recipient=..,
 * mms-sms/canonical-addresses, telephony/carriers[/id] (the APNs). Threads' date, snippet,
 * message_count and read follow their
 * messages (drafts left out), as on a device.
 */
public class TelephonyProvider extends ContentProvider {

    /**
     * A box's place in this list is its sms type, inbox 1 through queued 6; the empty entry fills
     * slot 0, which indexOf(first) > 0 rules out.
     */
    private static final List<String> SMS_BOXES = Arrays.asList(
            "", "inbox", "sent", "draft", "outbox", "failed", "queued");

    /**
     * The conv view multiplies mms dates, kept in seconds, by 1000 into normalized_date, so they
     * sort together with sms milliseconds.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER,"
                    + " date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                    + " seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, subject TEXT, body TEXT,"
                    + " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0,"
                    + " sub_id INTEGER DEFAULT -1)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
                    + " msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, m_type INTEGER, st INTEGER,"
                    + " sub TEXT, sub_cs INTEGER, ct_t TEXT, m_id TEXT, tr_id TEXT, m_size INTEGER,"
                    + " locked INTEGER DEFAULT 0, text_only INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, ct_l TEXT,"
                    + " err_type INTEGER DEFAULT 0)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT, _data TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY, date INTEGER DEFAULT 0, snippet TEXT,"
                    + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, read INTEGER DEFAULT 1)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)",
            "CREATE TABLE carriers (_id INTEGER PRIMARY KEY, name TEXT, numeric TEXT, apn TEXT, type TEXT,"
                    + " mmsc TEXT, mmsproxy TEXT, mmsport TEXT, current INTEGER)",
            // A thread's messages, both transports, as content://mms-sms/conversations/<id> shows them
            "CREATE VIEW conv AS SELECT 'sms' AS transport_type, _id, thread_id, address, body, date,"
                    + " date AS normalized_date, date_sent, type, status, read, seen, locked, error_code,"
                    + " NULL AS msg_box, NULL AS m_type, NULL AS st, 0 AS err_type, subject AS sub, NULL AS ct_t"
                    + " FROM sms UNION ALL SELECT 'mms', _id, thread_id, NULL, NULL, date, date * 1000, date_sent,"
                    + " NULL, NULL, read, seen, locked, 0, msg_box, m_type, st, err_type, sub, ct_t FROM pdu"
    };

    /**
     * Runs over all threads after every write. Count, date and snippet skip type 3 (sms drafts).
     * Any unread message, drafts included, marks the thread unread. A thread left empty keeps its
     * old date.
     */
    private static final String SYNC_THREADS = "UPDATE threads SET"
            + " message_count = (SELECT COUNT(*) FROM conv m WHERE m.thread_id = threads._id AND m.type IS NOT 3),"
            + " date = IFNULL((SELECT MAX(normalized_date) FROM conv m WHERE m.thread_id = threads._id"
            + " AND m.type IS NOT 3), date),"
            + " snippet = (SELECT IFNULL(body, sub) FROM conv m WHERE m.thread_id = threads._id AND m.type IS NOT 3"
            + " ORDER BY normalized_date DESC, _id DESC LIMIT 1),"
            + " read = NOT EXISTS (SELECT 1 FROM conv m WHERE m.thread_id = threads._id AND m.read = 0)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "telephony.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a uri names, and the selection its path adds (box type or row id) in where[0..1]. */
    private static String table(Uri uri, String[] where) {
        List<String> path = uri.getPathSegments();
        String authority = uri.getAuthority();
        String first = path.isEmpty() ? "" : path.get(0);
        String last = path.isEmpty() ? "" : path.get(path.size() - 1);
        if ("mms-sms".equals(authority)) {
            if ("canonical-addresses".equals(first)) {
                return "canonical_addresses";
            }
            if (!"conversations".equals(first)) {
                throw new IllegalArgumentException("Unknown uri " + uri);
            }
            if (path.size() > 1) {
                where[0] = "thread_id = ?";
                where[1] = path.get(1);
                return "conv";
            }
            return "threads";
        }
        if ("telephony".equals(authority) && !"carriers".equals(first)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // mms/7/part reads part rows with mid 7, and mms/7/addr reads addr rows with msg_id 7.
        if ("mms".equals(authority) && path.size() == 2 && ("part".equals(last) || "addr".equals(last))) {
            where[0] = "part".equals(last) ? "mid = ?" : "msg_id = ?";
            where[1] = first;
            return last;
        }
        if (TextUtils.isDigitsOnly(last) && !last.isEmpty()) {
            where[0] = "_id = ?";
            where[1] = last;
        } else if ("sms".equals(authority) && SMS_BOXES.indexOf(first) > 0) {
            where[0] = "type = ?";
            where[1] = String.valueOf(SMS_BOXES.indexOf(first));
        }
        return "sms".equals(authority) ? "sms" : "telephony".equals(authority) ? "carriers"
                : "part".equals(first) ? "part" : "pdu";
    }

    private static String where(String[] extra, String selection) {
        if (extra[0] == null) {
            return selection;
        }
        // With type = ? and selection read = 0 the result is type = ? AND (read = 0); args puts
        // the path value first, to bind that leading ?.
        return TextUtils.isEmpty(selection) ? extra[0] : extra[0] + " AND (" + selection + ")";
    }

    private static String[] args(String[] extra, String[] selectionArgs) {
        if (extra[0] == null) {
            return selectionArgs;
        }
        List<String> all = new ArrayList<String>();
        all.add(extra[1]);
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if ("threadID".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadId(db, uri.getQueryParameters("recipient"))});
            return cursor;
        }
        String[] extra = new String[2];
        String table = table(uri, extra);
        Cursor cursor = db.query(table, projection, where(extra, selection), args(extra, selectionArgs),
                null, null, sortOrder);
        // every change is announced on content://mms-sms/ (see changed), so mms-sms cursors watch that
        cursor.setNotificationUri(getContext().getContentResolver(),
                "mms-sms".equals(uri.getAuthority()) ? Uri.parse("content://mms-sms/") : uri);
        return cursor;
    }

    /** The thread of exactly these recipients, made (with their canonical addresses) if new. */
    private static long threadId(SQLiteDatabase db, List<String> recipients) {
        // The TreeSet sorts and dedups canonical ids, so recipients with ids 4 and 2, in either
        // order, key one thread as "2 4".
        TreeSet<Long> ids = new TreeSet<Long>();
        for (String address : recipients) {
            Cursor c = db.query("canonical_addresses", new String[]{"_id"}, "address = ?",
                    new String[]{address}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    ids.add(c.getLong(0));
                } else {
                    ContentValues values = new ContentValues();
                    values.put("address", address);
                    ids.add(db.insert("canonical_addresses", null, values));
                }
            } finally {
                c.close();
            }
        }
        String recipientIds = TextUtils.join(" ", ids);
        Cursor c = db.query("threads", new String[]{"_id"}, "recipient_ids = ?",
                new String[]{recipientIds}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("recipient_ids", recipientIds);
        values.put("date", System.currentTimeMillis());
        return db.insert("threads", null, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] extra = new String[2];
        String table = table(uri, extra);
        values = new ContentValues(values);
        if ("sms".equals(table)) {
            if (!values.containsKey("type")) {
                // Inserting through sms/sent without a type stores 2; plain sms defaults to 1.
                values.put("type", "type = ?".equals(extra[0]) ? Integer.parseInt(extra[1]) : 1);
            }
            if (!values.containsKey("date")) {
                values.put("date", System.currentTimeMillis());
            }
            // as on a device, a missing or 0 thread id is looked up from the address
            Long thread = values.getAsLong("thread_id");
            if ((thread == null || thread == 0) && values.getAsString("address") != null) {
                values.put("thread_id", threadId(db, Arrays.asList(values.getAsString("address"))));
            }
        }
        if (!"sms".equals(table) && "_id = ?".equals(extra[0])) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        if (extra[0] != null && !"sms".equals(table)) {
            values.put("part".equals(table) ? "mid" : "msg_id", extra[1]);
        }
        long id = db.insert(table, null, values);
        changed(db, uri);
        return ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority()
                + ("part".equals(table) ? "/part" : "")), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] extra = new String[2];
        int count = db.update(table(uri, extra), values, where(extra, selection), args(extra, selectionArgs));
        changed(db, uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] extra = new String[2];
        String table = table(uri, extra);
        int count;
        // A conversation delete counts its removed sms and pdu rows, and the thread row goes too.
        if ("conv".equals(table)) {
            // Deleting a conversation removes its messages and the thread itself
            String[] thread = args(extra, selectionArgs);
            count = db.delete("sms", where(extra, selection), thread)
                    + db.delete("pdu", where(extra, selection), thread);
            db.delete("threads", "_id = ?", new String[]{extra[1]});
        } else {
            count = db.delete(table, where(extra, selection), args(extra, selectionArgs));
        }
        changed(db, uri);
        return count;
    }

    private void changed(SQLiteDatabase db, Uri uri) {
        db.execSQL(SYNC_THREADS);
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
        context.getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
    }

    /** A part's data: the file its _data column names. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (!c.moveToFirst() || c.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            c.close();
        }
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
