/*
 * Built in SMSReceiver and run on another thread. It stores the received PDUs through
 * SMSReceiver.storeMessage, then hands the address and contact id to MessageIntentService as
 * wakeful work.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.melsarix.sms.SMSReceiver;
import com.melsarix.sms.service.MessageIntentService;

/**
 * Stores a received SMS and has MessageIntentService notify about it, off the main thread. The
 * receiver's broadcast stays pending until then, so the process is kept while the SMS is stored.
 */
public final class ReceivedMessageTask implements Runnable {
    private final Context context;
    private final android.telephony.SmsMessage[] messages;
    private final int contactId;
    private final BroadcastReceiver.PendingResult pendingResult;

    public ReceivedMessageTask(SMSReceiver receiver, Context context,
                               android.telephony.SmsMessage[] messages, int contactId) {
        this.context = context;
        this.messages = messages;
        this.contactId = contactId;
        // goAsync is only valid while onReceive is running, so the task must be constructed there
        // and not on the worker thread.
        this.pendingResult = receiver.goAsync();
    }

    @Override
    public final void run() {
        try {
            MessageItem message = SMSReceiver.storeMessage(context, messages, -1);

            Intent intent = new Intent(context.getApplicationContext(), MessageIntentService.class);
            intent.putExtra("requestCode", 0);
            intent.putExtra("contactId", contactId);
            intent.putExtra("address", message.address);
            // sendWakefulWork keeps the device awake for the service's work after this receiver
            // finishes.
            WakefulIntentService.sendWakefulWork(context, intent);
        } finally {
            // Finishing in finally releases the broadcast even when storing the message or
            // starting the service throws.
            pendingResult.finish();
        }
    }
}
