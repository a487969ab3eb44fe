/*
 * Checks ContactsActivity's two-section contact list, its selection toggles, the name filter, row
 * photo shapes and the first-run guide against providers installed by Host. setUp stores three
 * contacts and gives inbox SMS to only the first two, so the first section lists contacts with
 * messages and the second lists all contacts. Each section starts with a header item, which
 * names() renders as a bar. launch() builds the activity, idles the looper and returns the list,
 * and row() maps an adapter position to its laid-out child.
 */
package com.melsarix.sms.ui;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.espiandev.showcaseview.ShowcaseView;
import com.melsarix.sms.R;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.view.ContactView;
import com.melsarix.widget.CustomShapeImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.Contact;
import unnamed.ContactSettings;
import unnamed.ContactShapeHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsActivityTest {
    /**
     * Set in setUp before any contact is inserted.
     */
    private Application app;
    /**
     * Only the latest launch is kept, so a test that relaunches must destroy the earlier activity
     * itself.
     */
    private ActivityController<ContactsActivity> controller;
    /**
     * Contact ids from the provider, used to check per-contact settings and the id passed to
     * ContactPreferencesActivity.
     */
    private int ann, bob, cy;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.registerProviders();
        ann = contact("Ann", "+15550001");
        bob = contact("Bob", "+15550002");
        cy = contact("Cy", "+15550003");
        sms("+15550001");
        sms("+15550001");
        sms("+15550002");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        Host.cleanUp();
    }

    /**
     * Returns the id parsed from the inserted contact's URI.
     */
    private int contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("number", number);
        return Integer.parseInt(app.getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
    }

    private void sms(String address) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", "hi");
        values.put("type", 1);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /**
     * The idle lets posted loading finish before the list is read.
     */
    private ListView launch() {
        controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) controller.get().findViewById(R.id.contacts_list);
    }

    /**
     * Null adapter items are section headers, written as a bar; contacts are written as their name
     * plus a space.
     */
    private String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Contact contact = (Contact) list.getAdapter().getItem(i);
            names.append(contact == null ? "|" : contact.name + " ");
        }
        return names.toString();
    }

    /** The row view of a position, laid out by the list. */
    private ContactView row(ListView list, int position) {
        return (ContactView) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Draws the window's decor view into a 320 by 470 bitmap and writes it as a PNG;
     * FileOutputStream throws if the target directory does not exist.
     */
    private void png(String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        controller.get().getWindow().getDecorView().draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File(path));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void showsBothSectionsTogglesContactsAndFilters() throws Exception {
        ListView list = launch();
        // Positions 0 and 3 are headers, so the all-contacts section holds positions 4 to 6, with
        // the third contact at 6.
        assertEquals("|Ann Bob |Ann Bob Cy ", names(list));

        // A click on the third contact's row enables only that contact; the second contact stays
        // disabled and the row's toggle shows checked.
        row(list, 6).performClick();
        ContactSettings settings = new ContactSettings(app);
        assertTrue(settings.isEnabledFor(cy));
        assertFalse(settings.isEnabledFor(bob));
        assertTrue(row(list, 6).selectionToggle.isChecked());

        png("target/contacts.png");

        ((EditText) controller.get().findViewById(R.id.contacts_filter)).setText("b");
        // The filter "b" leaves two headers and one matching contact in each section, four items
        // in all.
        Host.until(() -> list.getAdapter().getCount() == 4);
        assertEquals("|Bob |Bob ", names(list));
        ((EditText) controller.get().findViewById(R.id.contacts_filter)).setText("zz");
        Host.until(() -> list.getAdapter().getCount() == 0);
        // When no item matches, the list view is hidden, and it shows again once the filter is
        // cleared and all seven items return.
        assertEquals(View.GONE, list.getVisibility());
        ((EditText) controller.get().findViewById(R.id.contacts_filter)).setText("");
        Host.until(() -> list.getAdapter().getCount() == 7);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void selectAllModeShowsAllButExcluded() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(ContactSettings.SELECT_ALL_KEY, true).commit();
        ListView list = launch();
        // In select-all mode a row is checked without any click.
        assertTrue(row(list, 1).selectionToggle.isChecked());

        // Unchecking the second contact disables only that one, while the first stays enabled.
        row(list, 2).selectionToggle.performClick();
        ContactSettings settings = new ContactSettings(app);
        assertFalse(settings.isEnabledFor(bob));
        assertTrue(settings.isEnabledFor(ann));
    }

    /** Whether the row photo's mask is opaque at x, y given in hundredths of its size. */
    private boolean opaque(ListView list, int position, int x, int y) {
        Bitmap mask = ((CustomShapeImageView) row(list, position).photoView).createMask();
        return Color.alpha(mask.getPixel(mask.getWidth() * x / 100, mask.getHeight() * y / 100)) == 255;
    }

    @Test
    public void rowPhotosTakeTheAppShapeOrTheContactsOwn() {
        // The app-wide shape preference applies to every row, while the per-contact shape set for
        // the second contact takes its place on that row.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("shape", "4").commit();
        ContactShapeHelper.setContactShape(app, bob, "3");
        ListView list = launch();
        // Ann's heart and Bob's circle both clear the corner; only the heart clears above its dip.
        assertTrue(opaque(list, 1, 50, 60) && !opaque(list, 1, 3, 3) && !opaque(list, 1, 50, 10));
        assertTrue(opaque(list, 2, 50, 50) && !opaque(list, 2, 3, 3) && opaque(list, 2, 50, 10));
    }

    @Test
    public void guideShowsOnceThenSettingsButtonOpensContactPreferences() throws Exception {
        ListView list = launch();
        // Advances the main looper clock 500 ms so delayed work runs before the decor view's last
        // child is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        android.view.ViewGroup decor = (android.view.ViewGroup) controller.get().getWindow().getDecorView();
        ShowcaseView guide = (ShowcaseView) decor.getChildAt(decor.getChildCount() - 1);
        png("target/contacts-guide.png");
        guide.d.performClick();
        ShowcaseView second = (ShowcaseView) decor.getChildAt(decor.getChildCount() - 1);
        // The next guide must be a different ShowcaseView from the first.
        assertTrue(second != guide && !second.a);
        second.d.performClick();
        // Destroyed here because launch() replaces the controller and tearDown destroys only the
        // latest one.
        controller.destroy();
        list = launch();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        decor = (android.view.ViewGroup) controller.get().getWindow().getDecorView();
        // On the second launch the decor view's last child is no longer a ShowcaseView.
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof ShowcaseView);

        // The row's settings button opens ContactPreferencesActivity with that contact's id as a
        // string extra.
        row(list, 1).settingsButton.performClick();
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactPreferencesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(ann), next.getStringExtra("contactId"));
    }
}
