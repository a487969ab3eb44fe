/*
 * Drives the font, shape, per-contact shape and app theme list preferences, and the theme chooser,
 * under Robolectric with native graphics so typefaces and drawn pixels can be compared. Every test
 * opens a preference through open(), which puts it on a fresh PreferenceScreen of a Screen
 * activity and returns the shown dialog's list. row() and choose() then read or tap rows, and the
 * main looper is drained after each tap so posted saves and activity starts run. ThemeManager
 * keeps its theme in statics and bitmaps sit in the application cache, so setUp clears both before
 * the activity is built. App theme installs finish asynchronously, so those tests poll with
 * Host.until, and actionBarPixel samples the colour a newly built themed activity draws.
 */
package com.melsarix.sms.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.AppThemeChooserActivity;
import com.melsarix.sms.ui.StoreActivity;
import com.melsarix.sms.ui.ThemedSherlockFragmentActivity;
import com.melsarix.widget.RobotoTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.AppSettings;
import unnamed.AppThemeHelper;
import unnamed.AppUtils;
import unnamed.ContactShapeHelper;
import unnamed.ServiceManager;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizationPreferencesTest {
    /**
     * Application context whose default shared preferences hold every saved choice the tests read
     * back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt by every setUp; it hosts each preference screen and records the activities the
     * dialogs start.
     */
    private PreferenceActivity activity;

    /**
     * An empty PreferenceActivity that Robolectric can build and set up, so preferences live on a
     * real screen.
     */
    public static class Screen extends PreferenceActivity {
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so its creation cannot pick up a theme or bitmaps
        // that an earlier test loaded.
        resetTheme();
        activity = Robolectric.buildActivity(Screen.class).setup().get();
    }

    /** ThemeManager keeps the loaded theme in statics, which outlive one test. */
    static void resetTheme() throws Exception {
        // Both static fields are set to null by reflection. If either field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setUp.
        for (String name : new String[] { "themeKey", "themeConfig" }) {
            Field field = ThemeManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        NinjaApplication.getBitmapCache().evictAll();
    }

    /** Puts the preference on a screen, with the entries and key a preferences file gives it, and opens its list. */
    private ListView open(BaseCustomizationListPreference preference, String key, int entries, int values) {
        preference.setKey(key);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        // A new screen on every call. Reopening a preference, as the tests do after a purchase,
        // replaces the earlier screen instead of adding to it.
        PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        activity.setPreferenceScreen(screen);
        screen.addPreference(preference);
        // The click shows the list dialog through the main looper, so idle must run before the
        // dialog can be fetched.
        preference.performClick(screen);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getLatestDialog returns the newest dialog, so this works only when nothing else opened a
        // dialog after the click. The assert stops the test at once if the list is not showing.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getListView();
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build and bind a new row each time,
        // independent of the rows on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void choose(ListView list, int position) {
        // The shadow fires the list's item click listener as a tap would. idle then lets the
        // dialog close and any save or store start run.
        shadowOf(list).performItemClick(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String savedShape() {
        // Reads the global "shape" key as a raw string. null means no global shape was ever saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("shape", null);
    }

    @Test
    public void fontRowsShowTheirFontAndChoosingOneChangesRobotoTextView() {
        ListView list = open(new FontListPreference(activity), context.getString(R.string.preference_typeface_key),
                R.array.font_entries, R.array.font_values);
        assertEquals("Lobster", ((TextView) row(list, 4)).getText().toString());
        assertSame(RobotoTextView.getTypeface(context, 40, 3), ((TextView) row(list, 4)).getTypeface());
        choose(list, 4);
        assertEquals(40, AppSettings.getFontType(context));
        RobotoTextView view = new RobotoTextView(context, Robolectric.buildAttributeSet().build());
        assertSame(RobotoTextView.getTypeface(context, 40, 3), view.getTypeface());
    }

    @Test
    public void lockedShapeWithoutThePackOffersTheStoreAndSavesNothing() {
        ListView list = open(new ShapeListPreference(activity), "shape", R.array.shape_entries, R.array.shape_values);
        CheckedTextView heart = (CheckedTextView) row(list, 3);
        assertNotNull(heart.getCompoundDrawables()[2]);
        assertNull(heart.getCheckMarkDrawable());
        assertNull(((CheckedTextView) row(list, 2)).getCompoundDrawables()[2]);
        // the default shape (circle) is the checked row
        assertEquals(2, list.getCheckedItemPosition());
        choose(list, 3);
        assertNull(savedShape());
        assertEquals(StoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shapesSaveTheNumberThePhotoViewsRead() {
        ListView list = open(new ShapeListPreference(activity), "shape", R.array.shape_entries, R.array.shape_values);
        choose(list, 0);
        assertEquals(1, AppUtils.getShape(context, 3));

        ServiceManager.setPurchasedForTest(context, "custom_pack_0001", true);
        list = open(new ShapeListPreference(activity), "shape", R.array.shape_entries, R.array.shape_values);
        // The reopened dialog checks row 0, so building the list reads back the value saved by the
        // first choice.
        assertEquals(0, list.getCheckedItemPosition());
        assertNull(((CheckedTextView) row(list, 3)).getCompoundDrawables()[2]);
        choose(list, 3);
        assertEquals(4, AppUtils.getShape(context, 3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void perContactShapeNeedsThePackForEveryRow() {
        ShapePerContactListPreference preference = new ShapePerContactListPreference(activity);
        // The contact id is set as the string "7" and read back through the int 7.
        preference.setContactId("7");
        ListView list = open(preference, "contact_shape", R.array.shape_entries, R.array.shape_values);
        assertNotNull(((CheckedTextView) row(list, 0)).getCompoundDrawables()[2]);
        choose(list, 0);
        assertEquals(3, ContactShapeHelper.getContactShape(context, 7));

        ServiceManager.setPurchasedForTest(context, "custom_pack_0001", true);
        list = open(preference, "contact_shape", R.array.shape_entries, R.array.shape_values);
        choose(list, 5);
        assertEquals(6, ContactShapeHelper.getContactShape(context, 7));
        assertNull(savedShape());
    }

    @Test
    public void choosingLightInstallsTheShippedPackAndColoursTheNextActionBar() throws Exception {
        ListView list = open(new AppThemeListPreference(activity), context.getString(R.string.preference_app_theme_key),
                R.array.app_theme_entries, R.array.app_theme_values);
        assertEquals(-1, list.getCheckedItemPosition());
        choose(list, 0);
        // Captured right after the tap, while it is still the newest dialog. It is final so the
        // polling lambda can read it.
        final AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Host.until(() -> ThemeManager.isThemeApplied() && !progress.isShowing());
        assertTrue(new File(context.getFilesDir(), "themes/theme_ninja_light/app/raw/conversation_list_image_shape.svg").exists());
        assertEquals(1, AppThemeHelper.getAppTheme(context));
        assertEquals(0xFF2E7DB8, actionBarPixel(Robolectric.buildActivity(ThemedSherlockFragmentActivity.class).setup().get()));
    }

    /**
     * Waits only for the progress dialog to close, not for ThemeManager to report the theme
     * applied.
     */
    private void installAppTheme(int row) throws Exception {
        choose(open(new AppThemeListPreference(activity), context.getString(R.string.preference_app_theme_key),
                R.array.app_theme_entries, R.array.app_theme_values), row);
        final AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Host.until(() -> !progress.isShowing());
    }

    /** Waits for the chooser's keep-it question and answers it. */
    private static void answer(int button) throws Exception {
        // Polls until the newest alert dialog has the title "Apply theme", then presses the
        // requested button. idle runs that button's handler.
        Host.until(() -> "Apply theme".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void chooserKeepsAConfirmedThemePutsBackADeclinedOneAndEndsInTheStore() throws Exception {
        installAppTheme(0);
        installAppTheme(1);
        AppThemeChooserActivity chooser = Robolectric.buildActivity(AppThemeChooserActivity.class).setup().get();
        Gallery gallery = (Gallery) chooser.findViewById(R.id.gallery);
        TextView title = (TextView) chooser.findViewById(R.id.title);
        Button action = (Button) chooser.findViewById(R.id.action);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Three items: the two installed themes, plus at position 2 an entry whose action button
        // reads "Go to the store".
        assertEquals(3, gallery.getCount());
        assertEquals("theme_ninja_dark", title.getText().toString());

        gallery.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Go to the store", action.getText().toString());
        action.performClick();
        assertEquals(StoreActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        gallery.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("theme_ninja_light", title.getText().toString());
        action.performClick();
        // The previous theme is reapplied asynchronously after the decline, so the test polls
        // until both the applied flag and theme number 2 hold.
        answer(DialogInterface.BUTTON_NEGATIVE);
        Host.until(() -> ThemeManager.isThemeApplied() && AppThemeHelper.getAppTheme(context) == 2);
        assertFalse(chooser.isFinishing());

        action.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(chooser.isFinishing());
        assertEquals(1, AppThemeHelper.getAppTheme(context));
        assertEquals(0xFF2E7DB8, actionBarPixel(Robolectric.buildActivity(ThemedSherlockFragmentActivity.class).setup().get()));
    }

    /**
     * Draws the whole decor view into an ARGB bitmap, then samples the centre of the framework's
     * action_bar_container. If that container is not in the decor, bar is null and the call
     * throws.
     */
    static int actionBarPixel(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        View bar = decor.findViewById(android.content.res.Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        int[] location = new int[2];
        bar.getLocationInWindow(location);
        // Window coordinates plus half the size. For example, a bar at (0, 24) that is 480 by 56
        // is sampled at (240, 52).
        return screen.getPixel(location[0] + bar.getWidth() / 2, location[1] + bar.getHeight() / 2);
    }
}
