/*
 * Handles a message alert request while WakefulIntentService holds a wake lock. It looks up the
 * newest unread inbox SMS from the given address, posts or replaces that sender's notification
 * through notify, and may then start SendToMessageActivity to show the conversation. Notifications
 * are tagged with the sender's address, and ClearNotificationReceiver cancels them by that same
 * tag. On Android 8.0 and later, notify keeps exactly one channel, whose id follows the current
 * sound and vibrate choice.
 */
package com.melsarix.sms.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.SendToMessageActivity;

import unnamed.AppSettings;
import unnamed.Contact;
import unnamed.ContactLookup;

/**
 * Shows the new message notification of one sender (tagged with its number): the newest unread
 * SMS from that address (no text in privacy mode) and how many are unread, with the sound,
 * vibrate and wake screen settings, unless that conversation is on screen or notifications are
 * off; and opens the conversation window for it (requestCode 0: a new message, for a non-contact
 * only if the settings say so; requestCode 3: the window alone, from the contact widget).
 */
public class MessageIntentService extends WakefulIntentService {

    private static final String CHANNEL = "messages";
    /**
     * The same id for every sender; the address tag tells the notifications apart, so each sender
     * has exactly one.
     */
    private static final int NOTIFICATION_ID = 1;

    public MessageIntentService() {
        super("MessageIntentService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        String address = intent.getStringExtra("address");
        // Without an address there is nothing to look up or open.
        if (address == null) {
            return;
        }
        // Request code 3 skips the inbox check and the notification entirely.
        if (intent.getIntExtra("requestCode", 0) == 3) {
            openWindow(address);
            return;
        }
        // Unread messages from this address, newest first, so the first row is the one shown and
        // the row count is the unread total.
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body", "date", "thread_id"}, "address = ? AND read = 0",
                new String[]{address}, "date DESC");
        if (cursor == null) {
            return;
        }
        try {
            // When nothing is unread, or the user already has this thread on screen, there is no
            // notification and no window.
            if (!cursor.moveToFirst() || NinjaApplication.isVisibleConversation(cursor.getLong(2))) {
                return;
            }
            notify(address, cursor.getString(0), cursor.getLong(1), cursor.getCount());
            // A nonzero contactId marks a known contact, who always gets the window; an unknown
            // sender gets it only with the non-contact popups setting.
            if (intent.getIntExtra("contactId", 0) != 0 || AppSettings.isShowNonContactsPopups(this)) {
                openWindow(address);
            }
        } finally {
            cursor.close();
        }
    }

    private void openWindow(String address) {
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        startActivity(new Intent(this, SendToMessageActivity.class).setAction(Intent.ACTION_SENDTO)
                .setData(Uri.fromParts("sms", address, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void notify(String address, String body, long date, int count) {
        // With notifications off, the window can still open, because doWakefulWork calls
        // openWindow separately.
        if (!AppSettings.isNotificationsEnabled(this)) {
            return;
        }
        if (AppSettings.isSmsPrivacyMode(this)) {
            // Privacy mode keeps the message text out of both the content and the ticker.
            body = null;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The chosen ringtone; an empty choice is silent
        String sound = PreferenceManager.getDefaultSharedPreferences(this).getString(
                getString(R.string.preference_sound_key), Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel keeps the sound and vibrate it was made with: one per choice, the older ones deleted
            String id = CHANNEL + (sound + AppSettings.isVibrate(this)).hashCode();
            // Every channel except the current one is deleted, so one message channel is left.
            for (NotificationChannel old : manager.getNotificationChannels()) {
                if (!old.getId().equals(id)) {
                    manager.deleteNotificationChannel(old.getId());
                }
            }
            NotificationChannel channel = new NotificationChannel(id,
                    getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_HIGH);
            // An empty sound string means silent, so no sound is set.
            channel.setSound(sound.length() > 0 ? Uri.parse(sound) : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.enableVibration(AppSettings.isVibrate(this));
            // Creating an existing channel id does not change its sound or vibration, which is why
            // the id changes with those settings.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, id);
        } else {
            builder = new Notification.Builder(this);
        }
        Contact contact = ContactLookup.lookup(this, address);
        // Opens the conversation with the sender
        Intent open = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", address, null))
                .setPackage(getPackageName());
        // On Android 8.0 and later, the channel's sound and vibrate apply instead of the ones set
        // here. Using the address hash as the request code gives each sender its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes it.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(contact.name != null ? contact.name : address)
                .setContentText(body)
                .setTicker(body)
                .setWhen(date)
                .setNumber(count)
                .setAutoCancel(true)
                .setSound(sound.length() > 0 ? Uri.parse(sound) : null)
                .setDefaults(AppSettings.isVibrate(this) ? Notification.DEFAULT_VIBRATE : 0)
                .setContentIntent(PendingIntent.getActivity(this, address.hashCode(), open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (contact.photo != null) {
            builder.setLargeIcon(contact.photo);
        }
        // Tag plus id identifies the notification, so a new message from the same sender replaces
        // the earlier one.
        manager.notify(address, NOTIFICATION_ID, builder.getNotification());
        // The wake lock turns the screen on and releases itself after 5000 ms, so nothing else has
        // to release it.
        if (AppSettings.isWakeScreen(this)) {
            ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MessageIntentService").acquire(5000);
        }
    }

    /** Receives com.melsarix.sms.CLEAR_NOTIFICATION: removes the notification of the "number" extra. */
    public static class ClearNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra("number");
            // Cancels with the same tag and id that notify used, so the number must match the
            // address string exactly.
            if (number != null) {
                ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(number, NOTIFICATION_ID);
            }
        }
    }
}
