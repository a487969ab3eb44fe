/*
 * Robolectric tests for the navigation drawer of NinjaSmsActivity. Each test builds the activity
 * with fake content providers and the tutorial turned off, then opens the drawer with the home
 * button and drives its ListView directly. The tap helper opens the drawer if needed, fires the
 * row's click listener, and returns the Intent that was started. From that Intent the tests check
 * which screen each row opens and how row 2 adds and removes a sign-in row.
 */
package com.melsarix.sms.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarix.sms.R;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.fragment.RegistrationLoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentTest {
    private Application app;
    private ActivityController<NinjaSmsActivity> controller;
    private NinjaSmsActivity activity;
    private View drawer;
    private ListView list;

    @Before
    public void setUp() {
        // The providers are registered and the tutorial flag cleared before the activity is built,
        // because a first start would show the tutorial pager instead of the screen that holds the
        // drawer.
        app = RuntimeEnvironment.getApplication();
        Host.registerProviders();
        Analytics.setShowTutorial(app, false);
        controller = Robolectric.buildActivity(NinjaSmsActivity.class).setup();
        activity = controller.get();
        drawer = activity.findViewById(R.id.drawer);
        // the fragment manager wraps the drawer's list in a frame
        list = (ListView) ((ViewGroup) drawer).getChildAt(0);
    }

    @After
    public void tearDown() {
        // The controller is driven through pause, stop and destroy before the providers are
        // cleaned up, so the activity shuts down while they still exist.
        controller.pause().stop().destroy();
        Host.cleanUp();
    }

    /** Opens the drawer with the home button and taps a row; returns the activity started. */
    private Intent tap(int position) {
        // Home is pressed only when the drawer is hidden, so a drawer that is still open is reused
        // rather than clicked again.
        if (drawer.getVisibility() != View.VISIBLE) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
        }
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // Pending main-looper work is run before the click, so the list is laid out and bound when
        // its listener fires.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is called directly with a null view and an id equal to the position, so it
        // must rely on the position alone.
        list.getOnItemClickListener().onItemClick(list, null, position, position);
        // Idling lets any posted start run; getNextStartedActivity takes the Intent off
        // Robolectric's queue, so each tap sees only what its own row started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowsShowTitleAndIcon() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        // Nine rows exist by default; row 2 can raise this to ten, as the last test shows.
        assertEquals(9, list.getAdapter().getCount());
        View share = list.getAdapter().getView(4, null, list);
        assertEquals("Share", ((TextView) share.findViewById(R.id.menu_item_text)).getText().toString());
        for (int row = 0; row < 9; row++) {
            View view = list.getAdapter().getView(row, null, list);
            assertNotNull(((ImageView) view.findViewById(R.id.menu_item_image)).getDrawable());
        }
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Tapping a row also hides the drawer, which is why tap presses home again on the next
        // call.
        assertEquals(ContactsActivity.class.getName(), tap(0).getComponent().getClassName());
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(StoreActivity.class.getName(), tap(1).getComponent().getClassName());
        // Row 2 is skipped here because it changes the list rather than starting a screen; row 3
        // sends an email-type Intent and row 4 wraps a share in a chooser.
        assertEquals("message/rfc822", tap(3).getType());
        assertEquals(Intent.ACTION_CHOOSER, tap(4).getAction());
        // Rows 5 to 7 all open PreferencesActivity, and this array gives the screen key each one
        // passes. Row 6 expects null, so it sends no preferenceScreenKey extra.
        String[] screens = {"customization_settings", null, "notification_settings"};
        for (int row = 5; row <= 7; row++) {
            Intent settings = tap(row);
            assertEquals("com.melsarix.sms.ui.PreferencesActivity", settings.getComponent().getClassName());
            assertEquals(screens[row - 5], settings.getStringExtra("preferenceScreenKey"));
        }
        // Row 8 picks its target from the stored fbAccessToken: with none it opens
        // FacebookLoginActivity, and once any token is saved it opens FacebookContactSyncActivity.
        assertEquals(FacebookLoginActivity.class.getName(), tap(8).getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fbAccessToken", "t").commit();
        assertEquals(FacebookContactSyncActivity.class.getName(), tap(8).getComponent().getClassName());
    }

    @Test
    public void rowTwoShowsAndHidesTheSignIn() {
        // The first tap on row 2 inserts a tenth row, which then sits at position 3 and opens the
        // registration_login_dialog fragment with the claim-gift message. A second tap on row 2
        // removes it again.
        tap(2);
        assertEquals(10, list.getAdapter().getCount());
        tap(3);
        RegistrationLoginFragment signIn = (RegistrationLoginFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("registration_login_dialog");
        assertEquals(app.getString(R.string.register_signin_to_claim_gift), signIn.message);
        assertTrue(signIn.getDialog().isShowing());
        tap(2);
        assertEquals(9, list.getAdapter().getCount());
    }
}
