package unnamed;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;
import com.melsarix.sms.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class MessageHelper {

    /** Deletes a conversation: its messages and the thread. */
    public static void deleteThread(Context context, int threadId) {
        // The conversation uri with the thread id removes that thread's SMS and MMS in a single
        // delete.
        context.getContentResolver().delete(Uri.parse("content://mms-sms/conversations/" + threadId), null, null);
    }

    /** Marks every message of the thread read (or unread). */
    public static void markAsRead(Context context, int threadId, boolean read) {
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        // Seen is set to 1 either way, so marking a thread unread still leaves its rows seen.
        values.put("seen", 1);
        // Only rows whose read value differs from the target are updated, so rows already in that
        // state are not rewritten.
        String[] args = {String.valueOf(threadId), String.valueOf(read ? 1 : 0)};
        context.getContentResolver().update(Uri.parse("content://sms/"), values, "thread_id = ? AND read != ?", args);
        // The same selection runs on the MMS table, since one thread can hold both kinds.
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
            // The date is read before the thread is made, so a bad entry leaves no empty thread.
            values.put("date", Long.parseLong(message.getDate()));
            // getThreadId creates the thread if the address has none, so restoring into an empty
            // store rebuilds threads by address.
            values.put("thread_id", MessageDatabase.getThreadId(context, message.getAddress()));
            values.put("address", message.getAddress());
            values.put("type", message.getType());
            values.put("body", message.getBody());
            // Read is always 1, so restored messages never come back unread.
            values.put("read", 1);
            if (allColumns) {
                values.put("status", message.status);
                values.put("seen", 1);
            }
            // A null uri from insert gives false, and so does any exception, such as a non-numeric
            // date.
            return context.getContentResolver().insert(Uri.parse("content://sms/"), values) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Tells the conversation lists that the restored threads changed. */
    public static void onMessagesRestored(Context context) {
        // A null observer notifies every observer registered on the conversations uri.
        context.getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations"), null);
    }

    /** The text shown for a stored message body. */
    public static String formatBody(String body, String date) {
        // The date is not used; the body is returned as it is.
        return body;
    }

    /**
     * Sends a composed message on its own thread (MessageSendTask): one MMS for a picture or a
     * group, else one SMS per recipient. MMS failures show the data or APN dialog.
     */
    public static void sendMessage(final Context context, int threadId, int contactId, ArrayList<String> addresses,
                                   String message, Uri attachment, boolean isGroup, boolean individual,
                                   final boolean fromWindow) {
        // The picture is decoded here, on the caller's thread, before the send thread starts; with
        // no attachment the image is null.
        Bitmap image = attachment == null ? null : ImageUtils.getBitmap(context, attachment);
        // The handler runs on the main looper because dialogs must be shown on the UI thread. It
        // is passed to the send task, which runs on its own thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A what of 1 shows the APN error; any other value shows the mobile data error.
                if (msg.what == 1) {
                    NetworkErrorDialogs.showApnError(context, fromWindow);
                } else {
                    NetworkErrorDialogs.showDataError(context, fromWindow);
                }
            }
        };
        Encryptor.contactKey = String.valueOf(contactId);
        // The addresses are copied, so the caller may change its own list while the send runs.
        new Thread(new MessageSendTask(new ArrayList<String>(addresses), image, context, !isGroup, message,
                threadId, handler, individual, contactId)).start();
    }

    /**
     * Stores an outgoing SMS (type 2, its status pending) and hands it to SmsManager; the sent
     * result sets its final status (SmsSentReceiver), or with delivery reports on the report does.
     * Individual sends go to the recipient's own thread.
     */
    public static void sendSms(Context context, SmsMessage message, boolean individual, boolean showPreview) {
        ContentValues values = new ContentValues();
        // For an individual send, the thread comes from the recipient's address rather than from
        // the message's own thread id.
        values.put("thread_id", individual ? MessageDatabase.getThreadId(context, message.getAddress())
                : message.getThreadId());
        values.put("address", message.getAddress());
        values.put("body", message.getBody());
        // A non-numeric date throws here, before anything is stored or sent.
        values.put("date", Long.parseLong(message.getDate()));
        values.put("type", message.getType());
        values.put("status", message.status);
        values.put("read", 1);
        values.put("seen", 1);
        // The new row's uri becomes the intent data of both PendingIntents below.
        Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/"), values);
        boolean report = AppSettings.isSmsDeliveryReports(context);
        // Intents with different data don't match as PendingIntents, so each message gets its own
        // sent intent even with request code 0. The report extra tells the receiver whether a
        // delivery report will follow.
        PendingIntent sent = PendingIntent.getBroadcast(context, 0,
                new Intent(SmsSentReceiver.ACTION, uri, context, SmsSentReceiver.class).putExtra("report", report),
                PendingIntent.FLAG_IMMUTABLE);
        // Mutable: the platform adds the report's pdu
        PendingIntent delivered = report ? PendingIntent.getBroadcast(context, 0,
                new Intent(SmsSentReceiver.DELIVERED, uri, context, SmsSentReceiver.class),
                PendingIntent.FLAG_MUTABLE) : null;
        SmsManager manager = SmsManager.getDefault();
        // divideMessage splits a body too long for one SMS; for example, a 300-character plain
        // text becomes two parts.
        ArrayList<String> parts = manager.divideMessage(message.getBody());
        if (parts.size() > 1) {
            // Every part carries the same sent and delivered intents, so each part's result
            // reaches the receiver for the same row. With reports off, the delivered list holds
            // only nulls.
            manager.sendMultipartTextMessage(message.getAddress(), null, parts,
                    new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sent)),
                    new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), delivered)));
        } else {
            manager.sendTextMessage(message.getAddress(), null, message.getBody(), sent, delivered);
        }
    }

    /**
     * Stores an outgoing MMS (outbox, its text and picture as parts, its recipients as addresses)
     * and sends it as one pdu. Returns 0 when handed on, 1 when mobile data is off, 2 when the
     * platform refuses it (no MMS APN); failed ones get err_type 10 so they can be resent.
     */
    public static int sendMms(Context context, MmsMessage message, List recipients) {
        ContentValues values = new ContentValues();
        values.put("thread_id", message.getThreadId());
        // The MMS store keeps dates in seconds, so the millisecond date is divided by 1000; for
        // example, 5000 becomes 5.
        values.put("date", Long.parseLong(message.getDate()) / 1000);
        values.put("msg_box", Telephony.Mms.MESSAGE_BOX_OUTBOX);
        values.put("m_type", message.getType());
        values.put("read", 1);
        values.put("seen", 1);
        values.put("ct_t", "application/vnd.wap.multipart.related");
        // The row is inserted first because its uri gives the path under which the parts and
        // addresses are stored.
        Uri uri = context.getContentResolver().insert(Uri.parse("content://mms/"), values);
        Uri parts = Uri.withAppendedPath(uri, "part");
        SendReq request = new SendReq();
        PduBody body = new PduBody();
        String text = message.getBody();
        // A null or empty body adds no text part, so a picture-only MMS has just the image.
        if (text != null && text.length() > 0) {
            ContentValues part = new ContentValues();
            part.put("ct", "text/plain");
            part.put("text", text);
            context.getContentResolver().insert(parts, part);
            body.addPart(pduPart("text/plain", "text.txt", text.getBytes()));
        }
        try {
            if (message.image != null) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // The picture is compressed as JPEG at quality 80, and the same bytes go both to
                // the stored file and to the pdu part.
                message.image.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                // The file is named by the row id, so each message keeps its own copy in the app's
                // files directory.
                File file = new File(context.getFilesDir(), "mms_" + uri.getLastPathSegment() + ".jpg");
                write(file, jpeg.toByteArray());
                ContentValues part = new ContentValues();
                part.put("ct", "image/jpeg");
                part.put("_data", file.getPath());
                context.getContentResolver().insert(parts, part);
                body.addPart(pduPart("image/jpeg", "image.jpg", jpeg.toByteArray()));
            }
            // Each recipient is stored as a TO address row and is also added to the request's To
            // header. The list is raw, so each entry is cast to String.
            for (Object recipient : recipients) {
                ContentValues address = new ContentValues();
                address.put("address", (String) recipient);
                address.put("type", PduHeaders.TO);
                context.getContentResolver().insert(Uri.withAppendedPath(uri, "addr"), address);
                request.addTo(new EncodedStringValue((String) recipient));
            }
            // The data check comes after the row, parts and addresses are stored, so a message
            // tried with data off stays complete in the outbox and is marked failed.
            if (!((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled()) {
                failed(context, uri);
                return 1;
            }
            request.setBody(body);
            // The pdu date is in seconds, like the stored row's date.
            request.setDate(Long.parseLong(message.getDate()) / 1000);
            if (AppSettings.isMmsDeliveryReports(context)) {
                request.setDeliveryReport(PduHeaders.VALUE_YES);
            }
            // The pdu is written to a cache file named by the row id and is then stored as a part,
            // so sendMultimediaMessage gets a content uri to read it from.
            File pdu = new File(context.getCacheDir(), "send_" + uri.getLastPathSegment() + ".pdu");
            write(pdu, new PduComposer(context, request).make());
            ContentValues part = new ContentValues();
            part.put("ct", "application/vnd.wap.mms-message");
            part.put("_data", pdu.getPath());
            Uri pduUri = context.getContentResolver().insert(parts, part);
            // The MMSC of the APN settings; none leaves the platform's own
            String mmsc = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(context.getString(R.string.preference_apn_mmsc_key), "");
            // The sent intent's data is the MMS row, so the send result is tied to that row.
            SmsManager.getDefault().sendMultimediaMessage(context, pduUri, mmsc.length() > 0 ? mmsc : null, null,
                    PendingIntent.getBroadcast(context, 0, new Intent(SmsSentReceiver.ACTION, uri, context,
                            SmsSentReceiver.class), PendingIntent.FLAG_IMMUTABLE));
            return 0;
        } catch (Exception e) {
            // Any failure after the row was inserted marks the row failed and returns 2. This
            // covers file writes, pdu composing and the platform send.
            failed(context, uri);
            return 2;
        }
    }

    private static PduPart pduPart(String type, String name, byte[] data) {
        // Each part is named by its content location and marked UTF-8, whatever its type.
        PduPart part = new PduPart();
        part.setContentType(type.getBytes());
        part.setContentLocation(name.getBytes());
        part.setCharset(CharacterSets.UTF_8);
        part.setData(data);
        return part;
    }

    /**
     * The stream is closed even when the write throws, and the exception still reaches the caller.
     */
    private static void write(File file, byte[] data) throws java.io.IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static void failed(Context context, Uri mms) {
        ContentValues values = new ContentValues();
        // resendMessage removes failed MMS copies by err_type >= 10, so this value makes the row
        // eligible for that.
        values.put("err_type", 10);
        context.getContentResolver().update(mms, values, null, null);
    }

    /** An MMS's text (its text parts) and the uri of its picture part, if it has one. */
    public static MmsMessage getMmsMessage(Context context, int messageId) {
        MmsMessage mms = new MmsMessage();
        // Parts are read in _id order, so text parts are joined in the order they were stored.
        Cursor c = context.getContentResolver().query(Uri.parse("content://mms/" + messageId + "/part"),
                new String[]{"_id", "ct", "text"}, null, null, "_id");
        StringBuilder text = new StringBuilder();
        if (c != null) {
            while (c.moveToNext()) {
                String type = c.getString(1);
                // Several text parts are joined with no separator. When there are several
                // pictures, the last one's uri wins.
                if ("text/plain".equals(type)) {
                    text.append(c.getString(2));
                } else if (type != null && type.startsWith("image/")) {
                    mms.mediaUri = "content://mms/part/" + c.getInt(0);
                }
            }
            c.close();
        }
        // With no parts or no cursor, the body is the empty string and mediaUri stays null.
        mms.setBody(text.toString());
        return mms;
    }

    /**
     * Stores a downloaded MMS, the PDU in the part pdu, as the parts of its message: text as text,
     * the rest in files. False when the PDU can't be read.
     */
    static boolean storeRetrieved(Context context, Uri message, Uri pdu) {
        try {
            InputStream in = context.getContentResolver().openInputStream(pdu);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole pdu is read into memory in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A pdu that is not a multimedia message fails the cast and, like any parse error,
            // makes the method return false.
            PduBody body = ((MultimediaMessagePdu) new PduParser(bytes.toByteArray(), true).parse()).getBody();
            for (int i = 0; i < body.getPartsNum(); i++) {
                ContentValues part = new ContentValues();
                String type = new String(body.getPart(i).getContentType());
                part.put("ct", type);
                if ("text/plain".equals(type)) {
                    // Text parts are decoded as UTF-8 and stored inline. Other parts go to files
                    // named by message id and part index; for example, mms_12_1 is the second part
                    // of message 12.
                    part.put("text", new String(body.getPart(i).getData(), "UTF-8"));
                } else {
                    File file = new File(context.getFilesDir(), "mms_" + message.getLastPathSegment() + "_" + i);
                    write(file, body.getPart(i).getData());
                    part.put("_data", file.getPath());
                }
                context.getContentResolver().insert(Uri.withAppendedPath(message, "part"), part);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the platform reported the MMS sent (it left the outbox). */
    public static boolean isMmsDelivered(Context context, String messageId) {
        Cursor c = context.getContentResolver().query(Uri.parse("content://mms/" + messageId),
                new String[]{"msg_box"}, null, null, null);
        // A missing row, a null cursor or any box other than sent gives false, so an MMS still in
        // the outbox counts as not delivered.
        boolean delivered = c != null && c.moveToFirst() && c.getInt(0) == Telephony.Mms.MESSAGE_BOX_SENT;
        if (c != null) {
            c.close();
        }
        return delivered;
    }

    public static void saveDraft(Context context, String text, int threadId, String address, int contactId) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadId);
        values.put("address", address);
        values.put("body", text);
        // The contact id is stored in the person column with the draft.
        values.put("person", contactId);
        context.getContentResolver().insert(Uri.parse("content://sms/draft"), values);
    }

    /** Removes the thread's drafts up to the given one; returns how many. */
    public static int deleteDrafts(Context context, int threadId, int draftId) {
        // Only this thread's drafts with ids up to draftId are removed; with draftId 7, drafts 5
        // and 7 go and draft 9 stays.
        return context.getContentResolver().delete(Uri.parse("content://sms/draft"), "thread_id = ? AND _id <= ?",
                new String[]{String.valueOf(threadId), String.valueOf(draftId)});
    }

    public static void clearDraft(Context context, int threadId) {
        // Every draft of the thread is removed, whatever its id.
        context.getContentResolver().delete(Uri.parse("content://sms/draft"), "thread_id = ?",
                new String[]{String.valueOf(threadId)});
    }

    /**
     * Sends a failed message again to its thread's recipients; the failed copy (SMS status 64 or
     * more, MMS err_type 10 or more) is removed.
     */
    public static void resendMessage(Context context, int threadId, int messageId, String body, Uri image,
                                     boolean fromWindow) {
        String[] id = {String.valueOf(messageId)};
        // The failed copy is removed from whichever table holds it; a row below the failure
        // threshold is kept.
        context.getContentResolver().delete(Uri.parse("content://sms/"), "_id = ? AND status >= 64", id);
        context.getContentResolver().delete(Uri.parse("content://mms/"), "_id = ? AND err_type >= 10", id);
        // The thread's recipient_ids are resolved through ContactList into phone numbers, in the
        // order getByIds returns them.
        Cursor c = context.getContentResolver().query(Uri.parse("content://mms-sms/conversations"),
                new String[]{"recipient_ids"}, "_id = ?", new String[]{String.valueOf(threadId)}, null);
        ArrayList<String> addresses = new ArrayList<String>();
        if (c != null) {
            if (c.moveToFirst()) {
                for (Contact contact : com.melsarix.sms.data.ContactList.getByIds(c.getString(0), false)) {
                    addresses.add(contact.number);
                }
            }
            c.close();
        }
        // More than one number sends as a group, with contact id 0 and individual false. With no
        // conversation row the address list is empty and is passed on as it is.
        sendMessage(context, threadId, 0, addresses, body, image, addresses.size() > 1, false, fromWindow);
    }
}
