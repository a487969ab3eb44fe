package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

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

    /** The text shown for a message body or thread snippet received at date (epoch ms). */
    public static String formatBody(String body, String date) {
        return body;
    }
}
