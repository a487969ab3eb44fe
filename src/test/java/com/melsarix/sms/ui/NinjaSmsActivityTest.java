/*
 * Robolectric tests for NinjaSmsActivity, the main screen, covering the first-start tutorial, the
 * conversation list built from the fake SMS and contacts providers, deleting a thread, and the
 * compose dialog. Every launched controller is kept in a list so that tearDown can shut each one
 * down before the providers are cleaned up. The list helper turns off the tutorial, launches the
 * activity, and polls with Host.until until the ConversationsFragment has both counted and bound
 * the expected number of rows. Messages are inserted with the sms helper before the list is
 * opened, so the list is built from them.
 */
package com.melsarix.sms.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarix.sms.R;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.fragment.ConversationsFragment;
import com.melsarix.sms.ui.view.chips.RecipientsEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NinjaSmsActivityTest {
    private Application app;
    /**
     * A test may launch the activity more than once, for example after the tutorial or after a
     * delete, so every controller is kept for teardown.
     */
    private final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.registerProviders();
        // threadNames is static on ConversationsFragment and is cleared so that names cached by an
        // earlier test do not show up in this one.
        ConversationsFragment.threadNames.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        Host.cleanUp();
    }

    private NinjaSmsActivity launch(Intent intent) {
        ActivityController<NinjaSmsActivity> controller = Robolectric.buildActivity(NinjaSmsActivity.class, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** The list after the tutorial, once its rows are bound. */
    private ListView list(final int rows) throws Exception {
        Analytics.setShowTutorial(app, false);
        NinjaSmsActivity activity = launch(new Intent(app, NinjaSmsActivity.class));
        final ConversationsFragment fragment = (ConversationsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.conversations);
        // Both counts must match: the adapter count alone can be reached before the ListView has
        // made the child views that text() reads.
        Host.until(() -> fragment.getListAdapter().getCount() == rows && fragment.getListView().getChildCount() == rows);
        return fragment.getListView();
    }

    /**
     * read is 1 for a message already read and 0 for an unread one, which is what unread() counts.
     */
    private void sms(String address, String body, int read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("read", read);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    @Test
    public void tutorialOnFirstStartThenTheList() {
        // The tutorial is not turned off here, so this launch opens on the tutorial pager.
        NinjaSmsActivity activity = launch(new Intent(app, NinjaSmsActivity.class));
        assertEquals(5, activity.tutorialPager.getAdapter().getCount());
        // There are five pages, 0 to 4, so four clicks reach the last page, where the button reads
        // Finish. A fifth click clears the tutorial flag, finishes the activity and starts a new
        // one with fromTutorial set.
        for (int page = 1; page < 5; page++) {
            activity.nextButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, activity.tutorialPager.getCurrentItem());
        }
        assertEquals("Finish", activity.nextButton.getText().toString());
        activity.nextButton.performClick();

        assertTrue(activity.isFinishing());
        assertFalse(Analytics.shouldShowTutorial(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("fromTutorial", false));
        NinjaSmsActivity list = launch(next);
        assertNotNull(list.findViewById(R.id.conversations));
    }

    @Test
    public void rowsShowNameSnippetCountAndOpenTheThread() throws Exception {
        // Alice's number gets two messages, the later one unread, and a number with no contact
        // gets one. This gives two threads, with Alice's on top.
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Alice");
        contact.put("number", "5551234");
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), contact);
        sms("5559876", "other", 1);
        sms("5551234", "hi", 1);
        sms("5551234", "see you", 0);

        final ListView list = list(2);
        // The contact name is looked up after the row is bound, so it is polled for; the snippet
        // is the latest message and the count covers both messages.
        Host.until(() -> "Alice".equals(text(list, 0, R.id.contact_name)));
        assertEquals("see you", text(list, 0, R.id.snippet));
        assertEquals("2", text(list, 0, R.id.count));
        // A number with no matching contact is shown as the raw address.
        assertEquals("5559876", text(list, 1, R.id.contact_name));

        // Opening the thread starts SendToMessageActivity with an sms: URI for its address and
        // marks its messages read. The "see you" message was the only unread one, so the unread
        // count falls to zero.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SendToMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sms:5551234", open.getDataString());
        Host.until(() -> unread() == 0);
    }

    private int unread() {
        // The query covers every message with read = 0, not only those in one thread.
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://sms/"), null, "read = 0", null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void longPressDeletesTheThread() throws Exception {
        sms("5551234", "hi", 1);
        sms("5559876", "other", 1);
        ListView list = list(2);

        // Long-pressing row 0 raises a confirmation dialog, and its positive button deletes that
        // thread's messages.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // A fresh launch is polled until only one row remains, and then the provider must hold
        // exactly one message.
        list(1);
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://sms/"), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void composeButtonWaitsForANumber() throws Exception {
        // The list is opened with no messages, and its context is the activity, which owns the
        // compose menu item.
        ListView list = list(0);
        NinjaSmsActivity activity = (NinjaSmsActivity) list.getContext();
        shadowOf(activity).clickMenuItem(R.id.compose);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecipientsEditor editor = dialog.findViewById(R.id.editor);
        // The positive button stays off until the editor holds an address: separators and spaces
        // alone, such as " , ", keep it off.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        editor.setText(" , ");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        editor.setText("555-1234, ");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        // Confirming "555-1234, " starts ComposeActivity with a one-item addresses list, keeping
        // the dash and dropping the empty entry after the comma, plus a positive conversationId.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("[555-1234]", open.getStringArrayListExtra("addresses").toString());
        assertTrue(open.getIntExtra("conversationId", 0) > 0);
    }
}
