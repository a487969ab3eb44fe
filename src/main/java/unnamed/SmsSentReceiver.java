/*
 * Receives the result broadcasts of sends, delivery reports and MMS downloads. It builds the
 * column updates for the stored message named by the intent's data URI and writes them in one
 * provider update at the end. The action is checked before the URI's authority, so a download
 * result takes the download branch even though it points at an MMS row.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Takes the platform's sent result for a stored outgoing message (the intent's data). An SMS
 * goes from pending (-1) to sent (0) or failed (64), or from encrypted pending (33) to 1 or 65;
 * one sent with a delivery report stays pending until its report (DELIVERED) gives the same
 * statuses (or 32/33 while the network still tries). An MMS leaves the outbox (msg_box 2) or is
 * marked failed (err_type 10). A downloaded MMS (DOWNLOADED) gets its parts and becomes a received
 * message (m_type 132); failed, it offers the download again (st 135).
 */
public class SmsSentReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.melsarix.sms.MESSAGE_SENT";
    public static final String DELIVERED = "com.melsarix.sms.MESSAGE_DELIVERED";
    public static final String DOWNLOADED = "com.melsarix.sms.MESSAGE_DOWNLOADED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only RESULT_OK counts as success; every other result code counts as failure.
        boolean ok = getResultCode() == Activity.RESULT_OK;
        ContentValues values = new ContentValues();
        if (DOWNLOADED.equals(intent.getAction())) {
            if (ok && MessageHelper.storeRetrieved(context, intent.getData(),
                    (Uri) intent.getParcelableExtra("pdu"))) {
                values.put("m_type", 132);
                values.putNull("st");
            } else {
                values.put("st", 135);
            }
        } else if ("mms".equals(intent.getData().getAuthority())) {
            values.put(ok ? "msg_box" : "err_type", ok ? 2 : 10);
        } else {
            Cursor c = context.getContentResolver().query(intent.getData(), new String[]{"status"}, null, null, null);
            // Status 33 marks an encrypted row, and each status this receiver writes for such a
            // row adds 1.
            boolean encrypted = c != null && c.moveToFirst() && c.getInt(0) == 33;
            if (c != null) {
                c.close();
            }
            if (DELIVERED.equals(intent.getAction())) {
                // The report's TP-Status: below 32 delivered, below 64 still trying, else failed
                int status = android.telephony.SmsMessage.createFromPdu(
                        intent.getByteArrayExtra("pdu"), intent.getStringExtra("format")).getStatus();
                // For example, TP-Status 0 on an encrypted message writes 1, status 40 writes 32
                // or 33, and status 70 writes 64 or 65.
                values.put("status", (status >= 64 ? 64 : status >= 32 ? 32 : 0) + (encrypted ? 1 : 0));
            } else if (ok && intent.getBooleanExtra("report", false)) {
                // A successful send that asked for a report writes nothing yet, leaving the
                // pending status for the delivery broadcast.
                return;
            } else {
                values.put("status", (ok ? 0 : 64) + (encrypted ? 1 : 0));
            }
        }
        context.getContentResolver().update(intent.getData(), values, null, null);
    }
}
