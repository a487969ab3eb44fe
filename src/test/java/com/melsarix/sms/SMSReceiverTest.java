/*
 * Robolectric tests for the path from an incoming SMS broadcast to the inbox and the notification.
 * They cover which senders are taken, how multipart text and special characters are stored, which
 * notification settings apply, and how opening a conversation clears its notification. A
 * priority-0 receiver registered in setUp records each SMS broadcast that reaches it. That record
 * shows whether the app took the message and stopped the ordered broadcast or let it pass. PDUs
 * are built by hand so the tests control the sender, the text and the parts.
 */
package com.melsarix.sms;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.melsarix.sms.service.MessageIntentService;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.ComposeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ContactSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {

    private static final String ANN = "+15550001111";
    /**
     * Not a contact, so only the default-app rule can make the app take its messages.
     */
    private static final String STRANGER = "+15559998888";

    private Application app;
    private long annId;
    /** Actions a receiver below the app's priority got. */
    private final List<String> lowerReceived = new ArrayList<String>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.registerProviders();
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 0 places this receiver after the app's, so it only sees broadcasts the app let
        // through.
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lowerReceived.add(intent.getAction());
            }
        }, filter);
        ContentValues ann = new ContentValues();
        ann.put("display_name", "Ann");
        ann.put("number", ANN);
        annId = Long.parseLong(app.getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, ann).getLastPathSegment());
        // Only Ann is enabled; the stranger is not a contact at all.
        new ContactSettings(app).setEnabled(annId, true);
    }

    @After
    public void tearDown() {
        Host.cleanUp();
    }

    /** A GSM SMS-DELIVER PDU in UCS-2; with total > 1 it is part seq of a concatenated message. */
    static byte[] pdu(String from, String text, int seq, int total) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Drops the leading '+', so the sender is written as digits only.
        String digits = from.substring(1);
        out.write(0); // no service centre
        // The two first-byte values differ only in 0x40, which is set exactly when the header with
        // the part numbers follows.
        out.write(total > 1 ? 0x44 : 0x04);
        // The address length counts digits, not bytes: 11 for Ann's number, taken before any
        // padding.
        out.write(digits.length());
        out.write(0x91);
        // An odd digit count gets an F filler so the digits pair up.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each pair is written with its digits swapped: "15550001111F" gives 0x51, 0x55, 0x00,
            // 0x10, 0x11, 0xF1.
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(0); // protocol id
        out.write(8); // UCS-2
        byte[] stamp = {0x42, 0x10, 0x51, 0x21, 0x43, 0x05, 0x00};
        out.write(stamp, 0, stamp.length);
        // UCS-2 text takes two bytes per character, big-endian: "Lunch at one?" is 13 characters
        // and 26 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // Every part gets the same leading bytes, so parts built with the same total belong
        // together; total and seq are the last two bytes.
        byte[] header = total > 1 ? new byte[]{5, 0, 3, 7, (byte) total, (byte) seq} : new byte[0];
        // The length is in bytes and includes the header, so a 13-character part of a multipart
        // message gives 6 + 26 = 32. write keeps only the low 8 bits, so the texts must keep this
        // under 256.
        out.write(header.length + body.length);
        out.write(header, 0, header.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private void receive(byte[]... pdus) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", (Object[]) pdus);
        // Ordered, so the app can abort it before the lower-priority receiver sees it. Idling the
        // looper delivers it to every receiver that gets it.
        app.sendOrderedBroadcast(intent, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int inboxCount() {
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private Notification notification(String number) {
        // Notifications are looked up with the sender's number as tag and id 1.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(number, 1);
    }

    @Test
    public void smsFromEnabledContactIsStoredNotifiedAndCleared() throws Exception {
        // Two parts of one message; the form feed in the first part checks how such characters are
        // stored.
        receive(pdu(ANN, "Hello\fthere, ", 1, 2), pdu(ANN, "Ann here", 2, 2));

        // Both parts make a single inbox row.
        Host.until(() -> inboxCount() == 1);
        // The app aborted the broadcast, so the lower receiver saw nothing.
        assertTrue(lowerReceived.isEmpty());
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"address", "body", "thread_id", "read"}, null, null, null);
        c.moveToFirst();
        assertEquals(ANN, c.getString(0));
        // The parts are joined in order, and the form feed is stored as a newline.
        assertEquals("Hello\nthere, Ann here", c.getString(1));
        assertEquals(Telephony.Threads.getOrCreateThreadId(app, ANN), c.getLong(2));
        // Stored as unread.
        assertEquals(0, c.getInt(3));
        c.close();

        Host.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(MessageIntentService.class.getName(), work.getComponent().getClassName());
        // Robolectric only records started services, so the notification service is run here by
        // hand.
        Robolectric.buildService(MessageIntentService.class, work).create().startCommand(0, 1);
        Host.until(() -> notification(ANN) != null);
        assertEquals("Ann", notification(ANN).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello\nthere, Ann here", notification(ANN).extras.getString(Notification.EXTRA_TEXT));

        // opening the conversation clears its notification, through a broadcast named for the app
        Robolectric.buildActivity(ComposeActivity.class, new Intent(app, ComposeActivity.class)
                .putExtra("conversationId", (int) Telephony.Threads.getOrCreateThreadId(app, ANN))
                .putExtra("addresses", new ArrayList<String>(Arrays.asList(ANN)))).setup();
        // Waits for the cancel instead of checking at once, since the cancel arrives through a
        // broadcast.
        Host.until(() -> notification(ANN) == null);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest recorded broadcast is the one sent when the conversation opened.
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    /** Receives an SMS from Ann and runs the notification service that it starts. */
    private void receiveAndNotify(String text) throws Exception {
        receive(pdu(ANN, text, 1, 1));
        Host.until(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(MessageIntentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The service also starts an activity. Taking it off the queue leaves both the
        // started-service and started-activity queues empty, so the next call waits for new
        // entries.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationSettingsApplyToAReceivedSms() throws Exception {
        // Privacy mode hides the text, and an empty sound preference means silent.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_sms_privacy_mode_key), true)
                .putString(app.getString(R.string.preference_sound_key), "").commit();
        receiveAndNotify("secret");
        assertEquals("Ann", notification(ANN).extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification(ANN).extras.getCharSequence(Notification.EXTRA_TEXT));
        assertNull(notification(ANN).sound);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sound and vibration are checked on the notification's channel, since the platform fixes
        // them once a channel exists.
        NotificationChannel silent = manager.getNotificationChannel(notification(ANN).getChannelId());
        assertNull(silent.getSound());
        // Vibration was not turned off, so the silent channel still vibrates.
        assertTrue(silent.shouldVibrate());

        // a changed choice posts on a channel of its own, and the old one goes
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_sound_key), "content://media/internal/audio/media/7")
                .putBoolean(app.getString(R.string.preference_vibrate_key), false).commit();
        // The changed settings need a new channel, because the app can't change an existing
        // channel's sound.
        receiveAndNotify("ring");
        NotificationChannel ring = manager.getNotificationChannel(notification(ANN).getChannelId());
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), ring.getSound());
        assertFalse(ring.shouldVibrate());
        // The previous channel is deleted rather than left beside the new one.
        assertNull(manager.getNotificationChannel(silent.getId()));

        // Clears the earlier notifications, so the null check below reflects only the new message.
        manager.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_notifications_key), false).commit();
        receiveAndNotify("quiet");
        // Nothing is posted with notifications off, although the service still ran and still
        // started an activity, since receiveAndNotify waited for both.
        assertNull(notification(ANN));
    }

    @Test
    public void strangerIsLeftToOtherReceiversUnlessDefaultApp() throws Exception {
        // The stranger's message passes to the lower receiver and is not stored.
        receive(pdu(STRANGER, "hi", 1, 1));
        assertEquals(1, lowerReceived.size());
        assertEquals(0, inboxCount());

        // As the default SMS app, the app takes every message; the lower count stays at 1, so the
        // app aborted this one.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        receive(pdu(STRANGER, "hi again", 1, 1));
        Host.until(() -> inboxCount() == 1);
        assertEquals(1, lowerReceived.size());
    }

    @Test
    public void selectAllModeTakesAllContactsButExcluded() {
        // Select-all mode takes every contact except those explicitly disabled, and disabling Ann
        // excludes her.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(ContactSettings.SELECT_ALL_KEY, true).commit();
        new ContactSettings(app).setEnabled(annId, false);
        receive(pdu(ANN, "hi", 1, 1));
        assertEquals(1, lowerReceived.size());
        assertEquals(0, inboxCount());
    }

    @Test
    public void fakeSmsAsksForTheNotificationWithoutStoring() {
        // A plain, unordered broadcast with only an address; it asks the service for a
        // notification without adding an SMS.
        Intent fake = new Intent("FAKE_SMS_RECEIVED");
        fake.putExtra("address", ANN);
        app.sendBroadcast(fake);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(ANN, work.getStringExtra("address"));
        // The service gets Ann's id as an int extra, which equals annId only while ids fit in an
        // int.
        assertEquals(annId, work.getIntExtra("contactId", 0));
        assertEquals(0, inboxCount());
    }
}
