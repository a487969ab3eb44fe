/*
 * Tests ThemeManager loading packs from files/themes/<key>/app. installTheme writes the config,
 * the meta file and red 9-patch drawables copied from the test resource red.9.png. setUp clears
 * ThemeManager's statics and the bitmap cache so each test starts with no theme. The tests cover
 * asynchronous and direct preparation, colour lookups with fallback, the action bar and
 * conversation list drawn from pack drawables, one not-found message for each missing folder
 * level, and ThreadBackgroundTask building a pressed background and an SVG badge shape.
 * Asynchronous results are awaited with idleUntil.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;

import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.ui.NinjaSmsActivity;
import com.melsarix.sms.ui.ThemedSherlockFragmentActivity;
import com.melsarix.sms.ui.theme.exception.ThemeInvalidException;
import com.melsarix.sms.ui.theme.exception.ThemeNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeManagerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // ThemeManager keeps the loaded theme in statics, which outlive one test
        for (String name : new String[] { "themeKey", "themeConfig" }) {
            Field field = ThemeManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        NinjaApplication.getBitmapCache().evictAll();
    }

    /** files/themes/<key>/app with the config, meta and the named drawables, each a red compiled 9-patch. */
    private File installTheme(String key, String... drawables) throws Exception {
        File app = new File(context.getFilesDir(), "themes/" + key + "/app");
        File drawableDir = new File(app, "drawable");
        drawableDir.mkdirs();
        // The config sets only conversation_list_title, to green, so any other colour key falls
        // back to the caller's default. The meta file gives version 1.5.
        write(new File(app, "config.ntheme"), "{\"conversation_list_title\":\"#00FF00\"}");
        write(new File(app, "theme.meta"), "{\"version\":1.5}");
        for (String name : drawables) {
            // The name is relative, so it resolves against this class's package. Files.copy
            // without options throws if the target exists, so a drawable name may appear only once
            // per call.
            Files.copy(getClass().getResourceAsStream("red.9.png"), new File(drawableDir, name + ".9.png").toPath());
        }
        return app;
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void preparedThemeColoursTheActionBar() throws Exception {
        installTheme("light", "ab_solid_ninja", "ab_bottom_solid_ninja", "ab_stacked_solid_ninja", "app_background");
        // Slot 0 records that the callback ran and slot 1 holds its success flag. An array lets
        // the anonymous listener write them.
        final boolean[] result = new boolean[2];
        ThemeManager.prepareThemeAsync(context, "light", true, new ThemeLoadListener() {
            @Override
            public void onThemePrepared(boolean success) {
                result[0] = true;
                result[1] = success;
            }
        });
        // If the callback never comes, idleUntil gives up and result[1] stays false, so the next
        // assert fails instead of hanging.
        idleUntil(result);
        assertTrue(result[1]);
        assertTrue(ThemeManager.isThemeApplied());
        assertEquals("light", ThemeManager.getThemeKey(context));
        assertEquals(1.5f, ThemeManager.getThemeVersion(context), 0f);
        assertEquals(Color.GREEN, ThemeManager.getThemeColor("conversation_list_title", Color.BLACK));
        // A key absent from the config returns the default that was passed in.
        assertEquals(Color.BLACK, ThemeManager.getThemeColor("sidemenu_text", Color.BLACK));

        ThemedSherlockFragmentActivity activity = Robolectric.buildActivity(ThemedSherlockFragmentActivity.class).setup().get();
        // The action bar is drawn from the pack's red ab_solid_ninja.
        assertEquals(Color.RED, actionBarPixel(activity));

        // the main screen shows the pack's background below the conversation list's rows
        com.melsarix.sms.testing.Host.registerProviders();
        Analytics.setShowTutorial(context, false);
        ContentValues sms = new ContentValues();
        sms.put("address", "5551111");
        sms.put("thread_id", Telephony.Threads.getOrCreateThreadId(context, "5551111"));
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        NinjaSmsActivity main = Robolectric.buildActivity(NinjaSmsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View list = main.findViewById(android.R.id.list);
        // The list's last pixel row lies below the single message row, so it shows the red
        // app_background.
        assertEquals(Color.RED, pixel(main, list, list.getHeight() - 1));
        com.melsarix.sms.testing.Host.cleanUp();
    }

    @Test
    public void withoutThemeResourceDefaultsStay() throws Exception {
        // With no themes folder, initialize applies nothing, colours fall back to their defaults,
        // and the action bar is not red.
        AppTheme.initialize(context);
        assertFalse(ThemeManager.isThemeApplied());
        assertEquals(Color.BLACK, ThemeManager.getThemeColor("conversation_list_title", Color.BLACK));
        ThemedSherlockFragmentActivity activity = Robolectric.buildActivity(ThemedSherlockFragmentActivity.class).setup().get();
        assertTrue(actionBarPixel(activity) != Color.RED);
    }

    @Test
    public void eachMissingThemeLevelHasItsOwnMessage() throws Exception {
        // The levels are checked in order. With no themes folder, any key gives the first message.
        // Once themes/light exists without its app folder, "dark" gives "Theme not found" and
        // "light" gives "App theme not found".
        assertNotFound("light", "You do not have any installed app themes");
        new File(context.getFilesDir(), "themes/light").mkdirs();
        assertNotFound("dark", "Theme not found");
        assertNotFound("light", "App theme not found");
    }

    private void assertNotFound(String key, String message) throws Exception {
        try {
            // fail throws an AssertionError, which the catch does not handle, so a prepareTheme
            // that returns normally fails the test.
            ThemeManager.prepareTheme(context, key, true);
            fail();
        } catch (ThemeNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void missingDrawablesAreNamedButMissingConfigFails() throws Exception {
        installTheme("light", "ab_solid_ninja", "ab_bottom_solid_ninja", "ab_stacked_solid_ninja");
        // A missing drawable does not throw. prepareTheme returns a message naming it, and the
        // theme still counts as applied. A missing config throws ThemeInvalidException and also
        // clears the light theme that was applied just before.
        assertEquals("Missing files (app_background) in selected theme folder",
                ThemeManager.prepareTheme(context, "light", true));
        assertTrue(ThemeManager.isThemeApplied());

        // installTheme returns the app folder. With no drawable names given, the dark pack has
        // only the config and meta, and the config is then deleted.
        new File(installTheme("dark"), "config.ntheme").delete();
        try {
            ThemeManager.prepareTheme(context, "dark", true);
            fail();
        } catch (ThemeInvalidException e) {
            assertFalse(ThemeManager.isThemeApplied());
        }
    }

    @Test
    public void listRowsGetTheThemesBackgroundAndShape() throws Exception {
        File app = installTheme("light", "thread_background", "thread_background_pressed");
        new File(app, "raw").mkdirs();
        // A circle SVG is placed where the list badge shape is read from.
        write(new File(app, "raw/conversation_list_image_shape.svg"),
                "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 10 10\"><circle cx=\"5\" cy=\"5\" r=\"5\"/></svg>");
        ThemeManager.prepareTheme(context, "light", true);
        final boolean[] loaded = new boolean[1];
        // The AdapterHost supplies the context and is told when the background is loaded.
        ThreadBackgroundTask task = new ThreadBackgroundTask(new AdapterHost() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void onBackgroundLoaded() {
                loaded[0] = true;
            }
        });
        task.execute();
        idleUntil(loaded);
        assertTrue(loaded[0]);
        // Drawable.setState returns true only when the new state changes the drawable's
        // appearance, so the pressed state must have its own image.
        assertTrue(task.backgroundDrawable.setState(new int[] { android.R.attr.state_pressed }));
        // The SVG was parsed into a picture with a positive width.
        assertTrue(task.badgeShape.picture.getWidth() > 0);
    }

    /** Runs the main looper until the background task has set done[0]. */
    private static void idleUntil(boolean[] done) throws InterruptedException {
        // At most 1000 rounds of idle plus a 5 ms sleep, about five seconds. It then returns
        // whether or not done[0] is set, and callers assert the outcome.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static int actionBarPixel(ThemedSherlockFragmentActivity activity) {
        // The framework's action_bar_container id, looked up by name, sampled halfway down its
        // height.
        android.view.View bar = activity.getWindow().getDecorView().findViewById(android.content.res.Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        return pixel(activity, bar, bar.getHeight() / 2);
    }

    /** The screen's pixel at the middle of the view's row y. */
    private static int pixel(ThemedSherlockFragmentActivity activity, android.view.View view, int y) {
        android.view.View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(screen));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // x is the view's horizontal centre and y is measured from the view's top in window
        // coordinates. For example, a view at (0, 100) that is 480 wide with y 399 is sampled at
        // (240, 499).
        return screen.getPixel(location[0] + view.getWidth() / 2, location[1] + y);
    }
}
