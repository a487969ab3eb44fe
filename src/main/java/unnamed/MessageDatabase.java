/*
 * Finds or creates the platform thread for an address, and writes an SMS item straight into the
 * SMS provider with its date taken from a numeric string.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

public final class MessageDatabase {

    /** The thread of messages with this address, made if there is none yet. */
    public static long getThreadId(Context context, String address) {
        return Telephony.Threads.getOrCreateThreadId(context, address);
    }

    public static void insertMessage(Context context, MessageItem message) {
        ContentValues values = new ContentValues();
        values.put("thread_id", message.threadId);
        values.put("address", message.address);
        // The date string must be a whole number; otherwise parseLong throws and nothing is
        // inserted.
        values.put("date", Long.parseLong(message.date));
        values.put("read", message.read ? 1 : 0);
        // Seen follows read, so an item stored unread also stays unseen.
        values.put("seen", message.read ? 1 : 0);
        values.put("type", message.type);
        values.put("subject", message.subject);
        values.put("body", message.body);
        values.put("error_code", message.errorCode);
        context.getContentResolver().insert(Uri.parse("content://sms/"), values);
    }
}
