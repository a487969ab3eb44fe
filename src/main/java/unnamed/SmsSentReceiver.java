package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Takes the platform's sent result for a stored outgoing message (the intent's data). An SMS
 * goes from pending (-1) to sent (0) or failed (64), or from encrypted pending (33) to 1 or 65;
 * an MMS leaves the outbox (msg_box 2) or is marked failed (err_type 10).
 */
public class SmsSentReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.melsarix.sms.MESSAGE_SENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean ok = getResultCode() == Activity.RESULT_OK;
        ContentValues values = new ContentValues();
        if ("mms".equals(intent.getData().getAuthority())) {
            values.put(ok ? "msg_box" : "err_type", ok ? 2 : 10);
        } else {
            Cursor c = context.getContentResolver().query(intent.getData(), new String[]{"status"}, null, null, null);
            boolean encrypted = c != null && c.moveToFirst() && c.getInt(0) == 33;
            if (c != null) {
                c.close();
            }
            values.put("status", (ok ? 0 : 64) + (encrypted ? 1 : 0));
        }
        context.getContentResolver().update(intent.getData(), values, null, null);
    }
}
