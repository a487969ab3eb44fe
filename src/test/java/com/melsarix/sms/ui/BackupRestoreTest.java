/*
 * Robolectric tests for SMS backup and restore started from the settings screen. They cover the
 * backup JSON file and its share intent, restore into threads with bad entries counted, the store
 * dialog when a feature isn't bought, and copying a backup into a chosen folder. Each test builds
 * the preferences activity over freshly registered providers. Purchases are marked directly, file
 * choosers get a set result, and services are run by hand because Robolectric only records their
 * start. Tear-down destroys the activity before closing the providers.
 */
package com.melsarix.sms.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.provider.Telephony;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melsarix.sms.R;
import com.melsarix.sms.service.SmsBackupService;
import com.melsarix.sms.service.SmsRestoreService;
import com.melsarix.sms.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import unnamed.ServiceManager;
import unnamed.StoreDialog;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PreferencesActivity> controller;

    @Before
    public void setUp() {
        Host.registerProviders();
        controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Host.cleanUp();
    }

    private void click(int keyId) {
        Preference pref = controller.get().findPreference(app.getString(keyId));
        // Calls the preference's click listener directly, as a tap would; a key with no preference
        // or no listener throws NullPointerException.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
    }

    private void sms(String address, long date, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", date);
        values.put("body", body);
        // Each row goes straight into the inbox with only address, date and body set.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /** Restores the file through the settings' file chooser result; returns the result dialog. */
    private AlertDialog restore(File file) throws Exception {
        // Restore is a paid feature; without this mark the click would open the store dialog
        // instead of the chooser.
        ServiceManager.setPurchasedForTest(app, "sms_restore", true);
        click(R.string.preference_sms_restore_key);
        // The restore click opens a file chooser for a result, and answering it with the file's
        // URI starts the restore service.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(chooser, PreferencesActivity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        Intent start = shadowOf(app).getNextStartedService();
        // The service receives the file's path, not its URI.
        assertEquals(file.getAbsolutePath(), start.getStringExtra("restoreFile"));
        Robolectric.buildService(SmsRestoreService.class, start).create().startCommand(0, 1);
        // Waits for a dialog with the restored title. A test that restores twice must reset the
        // dialog shadow first, or the earlier dialog matches at once.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(R.string.sms_restored_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backupWritesEverySmsOldestFirstAndSharesIt() throws Exception {
        // Inserted out of date order, 3000, 1000 and 2000; the backup must list them as 1000,
        // 2000, 3000.
        sms("5551234", 3000, "third");
        sms("5559876", 1000, "first");
        sms("5551234", 2000, "second");
        ServiceManager.setPurchasedForTest(app, "sms_backup", true);

        click(R.string.preference_sms_backup_key);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SmsBackupService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the start, so the service is run by hand with start id 1.
        Robolectric.buildService(SmsBackupService.class, start).create().startCommand(0, 1);
        // Once the file is written, the service starts the share activity.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's content provider, not as a file URI.
        assertEquals("content://com.melsarix.sms.provider/messages.ninja", uri.toString());
        byte[] written = Files.readAllBytes(new File(app.getCacheDir(), "messages.ninja").toPath());
        // The backup is a JSON array with one object per message.
        JsonArray json = JsonParser.parseString(new String(written, "UTF-8")).getAsJsonArray();
        assertEquals(3, json.size());
        assertEquals("first", json.get(0).getAsJsonObject().get("body").getAsString());
        assertEquals("third", json.get(2).getAsJsonObject().get("body").getAsString());
        // The oldest entry is the 5559876 message.
        assertEquals("5559876", json.get(0).getAsJsonObject().get("address").getAsString());
        // Left open: closing a provider's descriptor needs java.io opened to Robolectric (Java 17)
        InputStream in = app.getContentResolver().openInputStream(uri);
        // Reading through the resolver gives exactly the bytes on disk.
        assertArrayEquals(written, in.readAllBytes());

        // a backup that cannot be written is not offered, and a toast says so
        new File(app.getCacheDir(), "messages.ninja").delete();
        // A folder at the file's path makes the write fail.
        new File(app.getCacheDir(), "messages.ninja").mkdir();
        // The same start intent is run again, with start id 2.
        Robolectric.buildService(SmsBackupService.class, start).create().startCommand(0, 2);
        Host.until(() -> app.getString(R.string.sms_backup_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The share activity was already taken off the queue above, so null means the failed run
        // started none.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void restoreRecreatesTheMessagesInTheirThreads() throws Exception {
        File file = new File(app.getCacheDir(), "in.ninja");
        // Three messages, two of them from 5551234. Dates are strings here, and types 1 and 2 are
        // the platform's received and sent types.
        Files.write(file.toPath(), ("[{\"address\":\"5551234\",\"date\":\"1000\",\"type\":1,\"body\":\"hi\",\"status\":-1},"
                + "{\"address\":\"5559876\",\"date\":\"2000\",\"type\":2,\"body\":\"yo\",\"status\":0},"
                + "{\"address\":\"5551234\",\"date\":\"3000\",\"type\":2,\"body\":\"bye\",\"status\":0}]").getBytes("UTF-8"));

        AlertDialog result = restore(file);

        assertEquals(app.getString(R.string.sms_restored_message), shadowOf(result).getMessage().toString());
        // The thread is looked up by that single address.
        long thread = Telephony.Threads.getOrCreateThreadId(app, Collections.singleton("5551234"));
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"body", "type"},
                "thread_id = ?", new String[]{String.valueOf(thread)}, "date ASC")) {
            assertEquals(2, c.getCount());
            // Sorted by date, the last row of 5551234's thread is the 3000 message, restored with
            // type 2.
            c.moveToLast();
            assertEquals("bye", c.getString(0));
            assertEquals(2, c.getInt(1));
        }
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://mms-sms/conversations"), null, null, null, null)) {
            // Two addresses give two conversations.
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void restoreCountsABadEntryAsFailed() throws Exception {
        File file = new File(app.getCacheDir(), "bad.ninja");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the second entry fails, because its date isn't a number.
            out.write(("[{\"address\":\"5551234\",\"date\":\"1000\",\"type\":1,\"body\":\"hi\",\"status\":-1},"
                    + "{\"address\":\"5559999\",\"date\":\"yesterday\",\"type\":1,\"body\":\"bad\",\"status\":-1}]").getBytes("UTF-8"));
        }

        AlertDialog result = restore(file);

        // The result message uses the failure plural with a count of 1.
        assertEquals(app.getResources().getQuantityString(R.plurals.sms_restore_message_failed, 1, 1),
                shadowOf(result).getMessage().toString());
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/"), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // the bad entry's number has no empty thread
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://mms-sms/conversations"), null,
                "message_count = 0", null, null)) {
            // The failing entry leaves no thread behind with zero messages.
            assertEquals(0, c.getCount());
        }

        // an empty file, as a cancelled backup leaves, is reported as unreadable
        ShadowAlertDialog.reset();
        Files.write(file.toPath(), new byte[0]);
        assertEquals(app.getString(R.string.sms_restore_failed), shadowOf(restore(file)).getMessage().toString());
    }

    @Test
    public void unpaidBackupOffersTheStoreAndStartsNothing() {
        // No purchase is marked in this test, so the click shows the store dialog.
        click(R.string.preference_sms_backup_key);

        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof StoreDialog);
        assertNull(shadowOf(app).getNextStartedService());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the button's posted handling, which starts the store screen from the settings
        // activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(StoreActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupToCopiesTheBackupIntoTheChosenFolder() throws Exception {
        // A two-byte backup, "[]", so the copy's length shows when the copy is complete.
        Files.write(new File(app.getCacheDir(), "messages.ninja").toPath(), "[]".getBytes("UTF-8"));
        File folder = Files.createTempDirectory("backups").toFile();
        // The share intent as the backup service sends it, pointing at the provider's URI.
        ActivityController<BackupToActivity> copy = Robolectric.buildActivity(BackupToActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.melsarix.sms.provider/messages.ninja"))).setup();

        Intent chooser = shadowOf(copy.get()).getNextStartedActivityForResult().intent;
        // The chooser returns a file inside the folder; the copy goes into that file's folder
        // under the name messages.ninja.
        shadowOf(copy.get()).receiveResult(chooser, BackupToActivity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder, "any.txt"))));

        File copied = new File(folder, "messages.ninja");
        // The copy finishes asynchronously, so the test polls for the full two bytes.
        Host.until(() -> copied.length() == 2);
        // The activity finishes after a successful copy.
        assertTrue(copy.get().isFinishing());
        copy.destroy();

        // a folder that is gone by the time of the copy gets a toast
        copy = Robolectric.buildActivity(BackupToActivity.class, copy.get().getIntent()).setup();
        // A new activity built from the same intent, whose chosen file sits in a folder that
        // doesn't exist.
        chooser = shadowOf(copy.get()).getNextStartedActivityForResult().intent;
        shadowOf(copy.get()).receiveResult(chooser, BackupToActivity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder, "gone/any.txt"))));
        // A missing folder ends with the copy-failed toast.
        Host.until(() -> app.getString(R.string.sms_backup_copy_failed).equals(ShadowToast.getTextOfLatestToast()));
        copy.destroy();
    }
}
