/*
 * Sends one outgoing message when run, choosing MMS or SMS from the image, the recipient count, a
 * group-messaging preference and the body. The MMS path hands all recipients to a single sendMms
 * call and may post a what-code to resultHandler depending on the result. The SMS path sends a
 * separate message per non-null recipient, encrypting the body if analytics settings enable it. It
 * marks a message with status 33 only when the send is shared and the contact has an encryption
 * key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Telephony;

import com.google.android.mms.pdu.PduHeaders;
import com.melsarix.sms.R;

import java.util.List;

final class MessageSendTask implements Runnable {
  private List recipients;
  private Bitmap image;
  private Context context;
  private boolean singleRecipient;
  private String body;
  private int threadId;
  private Handler resultHandler;
  private boolean individualSms;
  private int contactId;

  MessageSendTask(List recipients, Bitmap image, Context context,
                  boolean singleRecipient, String body, int threadId, Handler resultHandler,
                  boolean individualSms, int contactId) {
    this.recipients = recipients;
    this.image = image;
    this.context = context;
    this.singleRecipient = singleRecipient;
    this.body = body;
    this.threadId = threadId;
    this.resultHandler = resultHandler;
    this.individualSms = individualSms;
    this.contactId = contactId;
  }

    @Override
  public final void run() {
    // A null or empty recipient list sends nothing and posts nothing to the handler.
    if (recipients == null || recipients.size() <= 0) {
      return;
    }

    Bitmap sendableImage = null;

    if (image != null) {
      sendableImage = image;
    }

    // MMS is chosen if there is an image, or if all of these hold: more than one recipient, group
    // messaging enabled (default true), not singleRecipient, and a non-empty body. For example,
    // three recipients with no image and body "hi" go as one MMS. Body must be non-null whenever
    // there is no image.
    if (sendableImage != null
      || (recipients.size() > 1
      && PreferenceManager.getDefaultSharedPreferences(this.context)
      .getBoolean(
        this.context
          .getString(R.string.preference_enable_group_messaging_key),
        true)
      && !singleRecipient && body.length() > 0)) {

      // One analytics event is logged per recipient, even though a single MMS is built.
      for (int i = 0; i < recipients.size(); i++) {
        Analytics.logEvent(this.context, "message_action", "send_ninja_mms", null, 0L);
      }

      MmsMessage sendMsg = new MmsMessage();

      sendMsg.setThreadId(threadId);
      // The first recipient becomes the message address, but the full list is still passed to
      // sendMms.
      sendMsg.setAddress((String) recipients.get(0));
      sendMsg.setBody(body);
      sendMsg.image = sendableImage;
      sendMsg.setType(PduHeaders.MESSAGE_TYPE_SEND_REQ);
      sendMsg.setDate(String.valueOf(System.currentTimeMillis()));

      int result = MessageHelper.sendMms(this.context, sendMsg, recipients);

      // Result 1 posts what 2 only while the "mmsDataOffRemind" preference is false. Result 2
      // posts what 1, and any other result posts nothing.
      if (result == 1
        && !PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(
        "mmsDataOffRemind", false)) {

        resultHandler.sendMessage(resultHandler.obtainMessage(2));
      } else if (result == 2) {
        resultHandler.sendMessage(resultHandler.obtainMessage(1));
      }

    } else if (body.length() > 0) {
      Analytics.logEvent(this.context, "message_action", "send_ninja_sms", null, 0L);
      boolean encrypt = Analytics.isEncryptionEnabled(this.context);

      // true for the first message; stays true for every message to a single recipient
      boolean showPreview = true;

            for (String recipient : (List<String>) recipients) {
                if (recipient == null) {
                    continue;
                }

                SmsMessage sendMsg = new SmsMessage();
                // Individual sending applies only when requested and the send is not marked
                // singleRecipient. In that mode the contact id is not attached and the status is
                // always -1.
                boolean use_individual = individualSms && !singleRecipient;

                sendMsg.setThreadId(threadId);
                sendMsg.setAddress(recipient);
                sendMsg.setBody(encrypt ? Encryptor.encrypt(body) : body);
                sendMsg.setType(Telephony.Sms.MESSAGE_TYPE_SENT);
                sendMsg.setDate(String.valueOf(System.currentTimeMillis()));
                if (!use_individual) {
                    sendMsg.setContactId(contactId);
                }

                // Status 33 needs a contact with an encryption key and a shared (non-individual)
                // send. The adapter shows 33 as encrypted pending and -1 as pending.
                if (!use_individual && contactId > 0
                        && ContactResolver.hasEncryptionKey(this.context, contactId)) {
                    sendMsg.status = 33;
                } else {
                    sendMsg.status = -1;
                }

                MessageHelper.sendSms(this.context, sendMsg,
                        use_individual, showPreview);

                // After the first recipient the preview flag is cleared, unless the send is
                // singleRecipient.
                if (!singleRecipient) {
                    showPreview = false;
                }
      }
    }
  }
}
