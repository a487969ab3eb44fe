/*
 * Robolectric tests for the floating conversation window opened for a contact with windows
 * enabled. They check that a received SMS opens it, that sending and resending work from it, and
 * that a chosen theme recolours it and persists. Each test registers the content providers, adds
 * the contact Ann and enables her, then finds windows through the views added to the window
 * manager rather than through activities. Tear-down closes every window and clears the in-memory
 * theme before closing the providers, so no state leaks into the next test.
 */
package com.melsarix.sms;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsarix.sms.service.MessageIntentService;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.SendToMessageActivity;
import com.melsarix.sms.ui.ThemeChooserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactSettings;
import unnamed.PopupStyles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationWindowTest {

    private static final String ANN = "+15550001111";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.registerProviders();
        // Granted up front so the app runs as if the user had allowed receiving SMS.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        ContentValues ann = new ContentValues();
        ann.put("display_name", "Ann");
        ann.put("number", ANN);
        // The new contact's id is the last path segment of the returned URI, and the window
        // setting is keyed by that id.
        long annId = Long.parseLong(app.getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, ann).getLastPathSegment());
        new ContactSettings(app).setEnabled(annId, true);
    }

    @After
    public void tearDown() {
        // Each window goes through its own close button, as a user would, before the providers
        // shut down.
        for (View window : windows()) {
            window.findViewById(R.id.closeBtn).performClick();
        }
        // Clears the theme held in memory; otherwise the next test would start with it.
        PopupStyles.setTheme(null);
        Host.cleanUp();
    }

    /** The conversation windows among the views added to the window manager. */
    private List<View> windows() {
        List<View> windows = new ArrayList<View>();
        // Windows are views added to the window manager. Only those containing a close button
        // count, which skips any other added views.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.closeBtn) != null) {
                windows.add(view);
            }
        }
        return windows;
    }

    private View openWindow() {
        Intent open = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", ANN, null));
        // The window is found afterwards through the window manager, taking the first one, so a
        // test should have no other window open.
        Robolectric.buildActivity(SendToMessageActivity.class, open).setup();
        return windows().get(0);
    }

    /** The text of the window's row at this position. */
    private static String row(View window, int position) {
        ListView list = window.findViewById(R.id.list);
        // A fresh row is built from the adapter with no recycled view, so this works before the
        // list has laid out any children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.message)).getText().toString();
    }

    private static int background(View window) {
        // Fails with a ClassCastException if the body background is not a plain colour.
        return ((ColorDrawable) window.findViewById(R.id.bodyContainer).getBackground()).getColor();
    }

    @Test
    public void smsFromEnabledContactOpensWindowShowingIt() throws Exception {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // One PDU, part 1 of 1, so it carries no concatenation header.
        intent.putExtra("pdus", (Object[]) new byte[][]{SMSReceiverTest.pdu(ANN, "Lunch at one?", 1, 1)});
        app.sendOrderedBroadcast(intent, null);
        // The receiver hands the message to a service. Robolectric only records started services,
        // so the test waits for the record and runs the service itself.
        Host.until(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(MessageIntentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        // The service in turn starts SendToMessageActivity, which must also be built by hand
        // before the window shows.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SendToMessageActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(SendToMessageActivity.class, open).setup();
        View window = windows().get(0);
        assertEquals("Ann", ((TextView) window.findViewById(R.id.nameTxt)).getText().toString());
        assertEquals("Lunch at one?", row(window, 0));
    }

    @Test
    public void sendingFromWindowSendsSmsAndShowsIt() throws Exception {
        // Without the registered SMS service, SmsManager can't send under Robolectric.
        Host.enableSms();
        View window = openWindow();
        ((TextView) window.findViewById(R.id.messageEdit)).setText("On my way");
        window.findViewById(R.id.send).performClick();

        // Waits for this exact text, so an earlier send can't satisfy the check.
        Host.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
                && "On my way".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()));
        assertEquals(ANN, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        ListView list = window.findViewById(R.id.list);
        // Sending finishes asynchronously: the adapter gets the message first, and the list's
        // children follow only after layout runs on the main looper.
        Host.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("On my way", row(window, 0));
        // the list itself shows it, not only its adapter
        Host.until(() -> list.getChildCount() == 1);
        assertEquals("On my way", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
        // The edit field is emptied after a send.
        assertEquals("", ((TextView) window.findViewById(R.id.messageEdit)).getText().toString());
    }

    @Test
    public void failedMessageIsResentFromItsRow() throws Exception {
        Host.enableSms();
        ContentValues failed = new ContentValues();
        failed.put("address", ANN);
        failed.put("body", "Did you get this?");
        // Type 2 and status 64 are the platform's sent type and failed status, so the row offers a
        // resend button.
        failed.put("type", 2);
        failed.put("status", 64);
        // The thread id puts the message in Ann's conversation, which the window lists.
        failed.put("thread_id", Telephony.Threads.getOrCreateThreadId(app, ANN));
        app.getContentResolver().insert(Uri.parse("content://sms/"), failed);
        View window = openWindow();
        ListView list = window.findViewById(R.id.list);
        // Row 0 is the failed message; its resend button sends the same body to the same address
        // again.
        list.getAdapter().getView(0, null, list).findViewById(R.id.resendBtn).performClick();

        Host.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
                && "Did you get this?".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()));
        assertEquals(ANN, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void chosenThemeRecoloursOpenWindowAndSurvivesRestart() throws Exception {
        View window = openWindow();
        // With no theme chosen, the window uses the first registry theme, whose background is
        // #FFF5F5F5.
        assertEquals(0xFFF5F5F5, background(window));

        // Position 5 is the sixth registry entry, Night, with background #FF000000 and recv colour
        // #FF7E57C2.
        ActivityController<ThemeChooserActivity> chooser = Robolectric.buildActivity(ThemeChooserActivity.class).setup();
        ((Spinner) chooser.get().findViewById(R.id.spinner)).setSelection(5);
        // Runs the spinner's selection callback, which is posted rather than called at once.
        shadowOf(Looper.getMainLooper()).idle();
        // The window was opened before the chooser and is checked only after the chooser is
        // destroyed, so the change reaches windows that are already open.
        chooser.pause().stop().destroy();
        assertEquals(0xFF000000, background(window));
        // The name text takes the theme's recv colour.
        assertEquals(0xFF7E57C2, ((TextView) window.findViewById(R.id.nameTxt)).getCurrentTextColor());

        // a restart: no window open and no theme in memory
        window.findViewById(R.id.closeBtn).performClick();
        PopupStyles.setTheme(null);
        // The theme is read back from storage, not from memory, so a new window is still black.
        assertEquals(0xFF000000, background(openWindow()));
        chooser = Robolectric.buildActivity(ThemeChooserActivity.class).setup();
        // The chooser reopens on the saved theme's position.
        assertEquals(5, ((Spinner) chooser.get().findViewById(R.id.spinner)).getSelectedItemPosition());
        chooser.destroy();
    }
}
