/*
 * Robolectric tests for FacebookContactSyncActivity, the screen that lists phone contacts for
 * syncing with Facebook. The setup inserts three contacts into the fake contacts provider and
 * stores an access token before the activity starts, then idles until the list is filled. Row 0 of
 * the list is a select-all row and the contacts follow it. The tests check what the rows show,
 * that select-all checks every row, and that clearing one box in select-all mode updates the
 * adapter's deselected set. One test also renders the window to a PNG file.
 */
package com.melsarix.sms.ui;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarix.sms.R;
import com.melsarix.sms.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes the Canvas drawing below write real pixels into the Bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookContactSyncActivityTest {
    private ActivityController<FacebookContactSyncActivity> controller;
    private FacebookContactSyncActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Host.registerProviders();
        // Numbers come from the name length, so Cy gets 5552 while Ann and Bob both get 5553.
        for (String name : new String[]{"Cy", "Ann", "Bob"}) {
            ContentValues values = new ContentValues();
            values.put("display_name", name);
            values.put("number", "555" + name.length());
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
        // The token is committed before the activity is built, so it is already stored when the
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fbAccessToken", "t").commit();
        controller = Robolectric.buildActivity(FacebookContactSyncActivity.class).setup();
        activity = controller.get();
        // Idling lets the list be filled with contact rows before the tests read its children.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is taken as the first child of the content frame.
        list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void tearDown() {
        controller.destroy();
        Host.cleanUp();
    }

    /** The check box of a contact row (the select-all box is row 0). */
    private CheckBox check(int row) {
        // The row is a visible child index, so this only works while every row fits on screen.
        return list.getChildAt(row).findViewById(R.id.check);
    }

    @Test
    public void listsTheContactsAndSelectAllChecksEveryRow() throws Exception {
        // There are four children: the select-all row plus one row for each of the three contacts.
        assertEquals(4, list.getChildCount());
        // Ann shows first although Cy was inserted first.
        assertEquals("Ann", ((TextView) list.getChildAt(1).findViewById(R.id.contactName)).getText().toString());
        assertEquals(activity.getString(R.string.select_manually_text),
                ((TextView) list.getChildAt(3).findViewById(R.id.friendName)).getText().toString());
        activity.selectAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int row = 1; row <= 3; row++) {
            assertTrue(check(row).isChecked());
        }
        // The window is drawn into a 320 by 470 bitmap and saved as a PNG, with no assertion on
        // it. FileOutputStream throws if the target directory does not exist in the working
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/facebook-sync.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void uncheckingARowInSelectAllModeKeepsTheOthers() {
        activity.selectAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking row 2's box after select-all turns the select-all box off. The adapter stays in
        // selection mode and records one deselected id, so rows 1 and 3 stay checked.
        check(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.selectAll.isChecked());
        assertTrue(activity.adapter.deselectedIds.size() == 1 && activity.adapter.selectionMode);
        assertTrue(check(1).isChecked() && !check(2).isChecked() && check(3).isChecked());
    }
}
