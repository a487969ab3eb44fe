/*
 * Robolectric tests for PreferencesActivity. Each test opens the activity with a given Intent and
 * invokes a preference's click listener directly, then checks the preference values, dialogs,
 * started activities or analytics hits that result. Work that finishes later is polled for with
 * Host.until. The controller field is set by open and may still be null at teardown, because setUp
 * only registers the fake providers.
 */
package com.melsarix.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Telephony;
import android.widget.CheckBox;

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
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.Analytics;
import unnamed.AnalyticsManager;
import unnamed.NetworkErrorDialogs;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private ActivityController<PreferencesActivity> controller;

    @Before
    public void setUp() {
        Host.registerProviders();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Host.cleanUp();
    }

    private PreferencesActivity open(Intent intent) {
        controller = Robolectric.buildActivity(PreferencesActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The listener is fetched and called directly, so the preference must have one set or the call
     * fails with a NullPointerException.
     */
    private static void click(PreferencesActivity activity, int keyId) {
        Preference pref = activity.findPreference(activity.getString(keyId));
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
    }

    /**
     * getLatestDialog returns null when no dialog has been shown, which the polling below allows
     * for.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void readApnFillsTheThreeFieldsFromTheMmsCarrier() throws Exception {
        // The same ContentValues is reused for both rows. The first row is a default,supl carrier
        // with a decoy mmsc, and the second row overwrites type and mmsc and adds proxy and port.
        // Only the mms-typed row should be read.
        ContentValues apn = new ContentValues();
        apn.put("type", "default,supl");
        apn.put("mmsc", "http://wrong.example");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Carriers.CONTENT_URI, apn);
        apn.put("type", "mms");
        apn.put("mmsc", "http://mms.carrier.example");
        apn.put("mmsproxy", "10.0.0.8");
        apn.put("mmsport", "8080");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Carriers.CONTENT_URI, apn);
        final PreferencesActivity activity = open(new Intent());

        click(activity, R.string.preference_read_apn_key);

        final EditTextPreference port = (EditTextPreference) activity.findPreference(activity.getString(R.string.preference_apn_mms_port_key));
        // The port is written last by the asynchronous read, so the test waits on it before
        // checking the other two fields. The proxy is checked through its summary.
        Host.until(() -> "8080".equals(port.getText()));
        assertEquals("http://mms.carrier.example", ((EditTextPreference) activity.findPreference(activity.getString(R.string.preference_apn_mmsc_key))).getText());
        assertEquals("10.0.0.8", activity.findPreference(activity.getString(R.string.preference_apn_mms_proxy_key)).getSummary());
        assertTrue(AnalyticsManager.getTracker().hits.contains("event apn_settings/"
                + Analytics.getCarrierName(activity) + "/http://mms.carrier.example,10.0.0.8,8080/0"));
    }

    @Test
    public void readApnWithoutCarriersOffersTheDeviceApnSettings() throws Exception {
        PreferencesActivity activity = open(new Intent());

        click(activity, R.string.preference_read_apn_key);

        // With no carriers in the provider, the read ends in a dialog titled for the device APN
        // settings, and the wait checks both that a dialog exists and that it has that title.
        Host.until(() -> latestDialog() != null && activity.getString(R.string.mms_error_go_to_device_apn_title)
                .equals(shadowOf(latestDialog()).getTitle().toString()));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APN_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void screenKeyOpensTheApnScreen() {
        // The preferenceScreenKey extra names a nested screen, and the activity opens that
        // screen's dialog at start.
        PreferencesActivity activity = open(new Intent().putExtra("preferenceScreenKey",
                RuntimeEnvironment.getApplication().getString(R.string.preference_apn_settings_key)));

        PreferenceScreen apn = (PreferenceScreen) activity.findPreference(activity.getString(R.string.preference_apn_settings_key));
        assertTrue(apn.getDialog().isShowing());
    }

    @Test
    public void leavingRecordsEveryPreferenceEvent() {
        PreferencesActivity activity = open(new Intent());
        // Hits are cleared after opening so that only those recorded on leaving are counted.
        AnalyticsManager.getTracker().hits.clear();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.preference_enter_is_send_key), true).commit();

        // Pausing and stopping records sixteen preference events. enter_is_send reports the value
        // just committed, and vibrate reports 1 without being set.
        controller.pause().stop();

        assertEquals(16, AnalyticsManager.getTracker().hits.size());
        assertTrue(AnalyticsManager.getTracker().hits.contains("event preferences_action/preference_checked/enter_is_send_preference/1"));
        assertTrue(AnalyticsManager.getTracker().hits.contains("event preferences_action/preference_checked/vibrate_preference/1"));
        // The activity is started and resumed again so that tearDown's pause, stop and destroy run
        // from a resumed state.
        controller.start().resume();
    }

    @Test
    public void themeAndDefaultAppOpenTheirScreens() {
        PreferencesActivity activity = open(new Intent());

        click(activity, R.string.preference_choose_theme_key);
        assertEquals(ThemeChooserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.string.preference_set_default_app_key);
        Intent change = shadowOf(activity).getNextStartedActivity();
        // The default-app preference asks to make this package the default SMS app through
        // ACTION_CHANGE_DEFAULT.
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals(activity.getPackageName(), change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void dataErrorDontRemindIsStored() {
        PreferencesActivity activity = open(new Intent());

        NetworkErrorDialogs.showDataError(activity, false);
        ((CheckBox) latestDialog().findViewById(R.id.remind)).setChecked(true);

        // Checking the remind box stores mmsDataOffRemind at once, without any dialog button being
        // pressed.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("mmsDataOffRemind", false));
    }
}
