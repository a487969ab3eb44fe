/*
 * Starts the download of one MMS message when its download button is tapped. It reads the
 * message's content location, sets its status and creates a part row that points at a cache file.
 * It then hands the location and that part's uri to the platform download, and the result comes
 * back as a broadcast to SmsSentReceiver.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;

import java.io.File;

/**
 * Manual download of a received MMS notification: marks it retrieving (st 129, the row shows
 * progress) and asks the platform to fetch it from its content location into a new part of the
 * message; SmsSentReceiver takes the result.
 */
final class DownloadClickListener implements View.OnClickListener {
    private final MessageCursorAdapter adapter;
    private final String messageId;

    DownloadClickListener(MessageCursorAdapter adapter, String messageId) {
        this.adapter = adapter;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        Uri message = Uri.parse("content://mms/" + messageId);
        Cursor c = context.getContentResolver().query(message, new String[]{"ct_l"}, null, null, null);
        // Stays null when the message row is missing or has no content location.
        String location = null;
        if (c != null) {
            if (c.moveToFirst()) {
                location = c.getString(0);
            }
            c.close();
        }
        ContentValues values = new ContentValues();
        // The status is written before the download starts, so the row shows progress right away.
        values.put("st", 129);
        context.getContentResolver().update(message, values, null, null);

        ContentValues part = new ContentValues();
        part.put("ct", "application/vnd.wap.mms-message");
        // Example: message 17 gets the file mms_17.pdu in the app's cache directory.
        part.put("_data", new File(context.getCacheDir(), "mms_" + messageId + ".pdu").getAbsolutePath());
        Uri target = context.getContentResolver().insert(Uri.withAppendedPath(message, "part"), part);
        // The intent's data is the message uri, so each message gets its own PendingIntent even
        // though every request code is 0. The "pdu" extra tells the receiver where the download
        // went.
        SmsManager.getDefault().downloadMultimediaMessage(context, location, target, null,
                PendingIntent.getBroadcast(context, 0, new Intent(SmsSentReceiver.DOWNLOADED, message, context,
                        SmsSentReceiver.class).putExtra("pdu", target), PendingIntent.FLAG_IMMUTABLE));
    }
}
