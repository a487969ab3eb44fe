package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import java.util.Collections;
import java.util.Set;

public final class MessageTextFormatter {

    /** Deletes a conversation: its messages and the thread. */
    public static void deleteThread(Context context, int threadId) {
        context.getContentResolver().delete(Uri.parse("content://mms-sms/conversations/" + threadId), null, null);
    }

    /** Marks every message of the thread read (or unread). */
    public static void markAsRead(Context context, int threadId, boolean read) {
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        values.put("seen", 1);
        String[] args = {String.valueOf(threadId), String.valueOf(read ? 1 : 0)};
        context.getContentResolver().update(Uri.parse("content://sms/"), values, "thread_id = ? AND read != ?", args);
        context.getContentResolver().update(Uri.parse("content://mms/"), values, "thread_id = ? AND read != ?", args);
    }

    public static long getOrCreateThreadId(Context context, Set<String> recipients) {
        return Telephony.Threads.getOrCreateThreadId(context, recipients);
    }

    /** Inserts a backed-up SMS into its thread with every backed-up column; false if that fails. */
    public static boolean restoreMessage(Context context, SmsMessage message) {
        return insertRestored(context, message, true);
    }

    /** The same insert without the status and seen columns, for providers that lack them. */
    public static boolean restoreMessageAlternative(Context context, SmsMessage message) {
        return insertRestored(context, message, false);
    }

    private static boolean insertRestored(Context context, SmsMessage message, boolean allColumns) {
        try {
            ContentValues values = new ContentValues();
            values.put("thread_id", getOrCreateThreadId(context, Collections.singleton(message.getAddress())));
            values.put("address", message.getAddress());
            values.put("date", Long.parseLong(message.getDate()));
            values.put("type", message.getType());
            values.put("body", message.getBody());
            values.put("read", 1);
            if (allColumns) {
                values.put("status", message.status);
                values.put("seen", 1);
            }
            return context.getContentResolver().insert(Uri.parse("content://sms/"), values) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Tells the conversation lists that the restored threads changed. */
    public static void onMessagesRestored(Context context) {
        context.getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations"), null);
    }
}
