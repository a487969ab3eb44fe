/*
 * Drives ComposeActivity and its ConversationFragment through sending, drafts, selection, MMS
 * download, attachments, emoji and the menu, all in Robolectric. Results are checked through
 * provider row counts, shadowed SmsManager parameters, started intents and view visibility. Every
 * activity is built through launch(), which records its controller so tearDown can pause, stop and
 * destroy it before Host.cleanUp runs. open() also waits for the adapter to fill and lays out the
 * list, so that getChildAt returns real rows. Background work is awaited by polling with
 * Host.until. Pending intents are fired by hand and then the main looper is idled, so their
 * receivers run before the assertions.
 */
package com.melsarix.sms.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;
import com.melsarix.sms.R;
import com.melsarix.sms.testing.Host;
import com.melsarix.sms.ui.fragment.ConversationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CallIntents;
import unnamed.MessageHelper;
import unnamed.ServiceManager;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Application, the system-service shadows and the main looper
 * that the helpers and assertions rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {

    /**
     * Fetched again in setUp for each test, so each test uses a fresh Robolectric application.
     */
    private Application app;
    /**
     * Holds every controller a test builds, including the extra launches in the forwarding test,
     * so that none is left running after the test.
     */
    private final ArrayList<ActivityController<ComposeActivity>> launched =
            new ArrayList<ActivityController<ComposeActivity>>();

    /**
     * Host registers its providers and SMS setup before any test body builds an activity or
     * inserts rows.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.registerProviders();
        Host.enableSms();
    }

    @After
    public void tearDown() {
        // Controllers are torn down in launch order; a test that paused one has resumed it again
        // by the end, so pause here is valid for each.
        for (ActivityController<ComposeActivity> controller : launched) {
            controller.pause().stop().destroy();
        }
        // Runs after every activity is destroyed, so no live activity writes into state that is
        // being cleared.
        Host.cleanUp();
    }

    /**
     * setClass always retargets the intent to ComposeActivity, even intents captured from a
     * forward that already name a component or only carry an image type; setup() takes the
     * activity through create, start, resume and visible.
     */
    private ActivityController<ComposeActivity> launch(Intent intent) {
        ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class,
                intent.setClass(app, ComposeActivity.class)).setup();
        launched.add(controller);
        return controller;
    }

    /**
     * The fragment is looked up in the content container; the cast fails loudly if anything else
     * sits there.
     */
    private static ConversationFragment fragment(ComposeActivity activity) {
        return (ConversationFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /**
     * The selection is raw SQL passed straight to the provider, and the URI picks the box, such as
     * sent, draft or all SMS; the cursor is closed before the count is returned.
     */
    private int count(String uri, String selection) {
        Cursor c = app.getContentResolver().query(Uri.parse(uri), null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Addresses go into a HashSet, so argument order and duplicates do not change the thread
     * looked up; the long id is narrowed to int for the extras and SQL built from it.
     */
    private int thread(String... addresses) {
        return (int) MessageHelper.getOrCreateThreadId(app, new java.util.HashSet<String>(Arrays.asList(addresses)));
    }

    /**
     * Inserts a stored row directly, bypassing any send; the given date orders the rows, so dates
     * 1000 and 2000 put the second body in list row 1.
     */
    private void sent(int thread, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("thread_id", thread);
        values.put("address", address);
        values.put("body", body);
        values.put("type", 2);
        values.put("status", 0);
        values.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/"), values);
    }

    /**
     * Opens an existing thread by id and address list, then waits for the adapter to load. Without
     * the explicit measure and layout at 480 by 800 the ListView would have no children, and
     * getChildAt would return null.
     */
    private ConversationFragment open(int thread, String... addresses) throws Exception {
        final ConversationFragment f = fragment(launch(new Intent()
                .putExtra("conversationId", thread)
                .putExtra("addresses", new ArrayList<String>(Arrays.asList(addresses)))).get());
        Host.until(() -> f.adapter.getCount() > 0);
        ListView list = f.getView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return f;
    }

    /**
     * Recipients are one comma-separated string, as a user would type them; the click goes through
     * the real send button so its enabled state matters.
     */
    private void compose(ConversationFragment f, String recipients, String text) {
        f.recipientsEditor.setText(recipients);
        f.messageEdit.setText(text);
        f.getView().findViewById(R.id.send).performClick();
    }

    /**
     * Group messaging is turned off so two numbers give two separate texts; delivery reports are
     * turned on so the sent message carries a delivery intent.
     */
    @Test
    public void composeToTwoNumbersSendsTwoTextsIntoOneThread() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_enable_group_messaging_key), false)
                .putBoolean(app.getString(R.string.preference_sms_delivery_reports_key), true).commit();
        ConversationFragment f = fragment(launch(new Intent()).get());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.compose_container).getVisibility());

        compose(f, "5551111, 5552222", "hello both");

        // both stored, and the second handed to SmsManager after its row was stored
        Host.until(() -> count("content://sms/sent", null) == 2
                && shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
                && "5552222".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()));
        // Looked up from the same two numbers, so it must equal the thread the sends stored into.
        int thread = thread("5551111", "5552222");
        ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Only the last message's sent intent is fired, with RESULT_OK. The idle lets its receiver
        // run, after which both rows in the thread are expected with status -1.
        last.getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("content://sms/sent", "thread_id = " + thread + " AND body = 'hello both' AND status = -1"));
        // A completed send hides the compose container and empties the message field.
        assertEquals(View.GONE, f.getView().findViewById(R.id.compose_container).getVisibility());
        assertEquals("", f.messageEdit.getText().toString());

        // the delivery report (GSM status report, TP-Status 0) marks that one delivered
        byte[] report = {0, 6, 1, 7, (byte) 0x81, 0x55, 0x25, 0x22, (byte) 0xF2,
                0x42, 0x10, 0x51, 0x21, 0x43, 0x05, 0, 0x42, 0x10, 0x51, 0x21, 0x43, 0x15, 0, 0};
        // The report bytes go in as the pdu extra with the 3gpp format, as the platform would
        // deliver them. Idling runs the receiver, and only the second number's row must then reach
        // status 0.
        last.getDeliveryIntent().send(app, Activity.RESULT_OK,
                new Intent().putExtra("pdu", report).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("content://sms/sent", "address = '5552222' AND status = 0"));
    }

    @Test
    public void badNumberToastsAndSendsNothing() throws Exception {
        ConversationFragment f = fragment(launch(new Intent()).get());

        // with no recipient, the keyboard's send does nothing, as the send button is off
        f.messageEdit.setText("hi");
        // The field has text but no recipient, so the keyboard action must leave the composer open
        // and send nothing.
        f.messageEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.compose_container).getVisibility());

        compose(f, "@@@", "hi");

        // The toast text is invalid_number formatted with the exact text that was typed.
        assertEquals(app.getString(R.string.invalid_number, "@@@"), ShadowToast.getTextOfLatestToast());
        // Gives any background send time to write before asserting that no SMS row exists at all.
        Thread.sleep(100);
        assertEquals(0, count("content://sms/", null));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.compose_container).getVisibility());
    }

    @Test
    public void reopenedThreadShowsSentBubblesAndKeepsDraft() throws Exception {
        int thread = thread("5551111");
        sent(thread, "5551111", "first", 1000);
        sent(thread, "5551111", "second", 2000);
        ConversationFragment f = open(thread, "5551111");
        assertEquals(2, f.adapter.getCount());
        ListView list = f.getView().findViewById(R.id.list);
        // Rows run in date order, so the later message sits at child 1.
        assertEquals("second", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.message)).getText().toString());

        f.messageEdit.setText("unsent words");
        // Pausing must store the unsent text as one draft row in this thread.
        launched.get(0).pause();
        assertEquals(1, count("content://sms/draft", "thread_id = " + thread));
        // The field is cleared before resuming, so the restored text can only come from the draft;
        // the draft row is consumed on resume.
        f.messageEdit.setText("");
        launched.get(0).resume();
        assertEquals("unsent words", f.messageEdit.getText().toString());
        assertEquals(0, count("content://sms/draft", null));
    }

    @Test
    public void selectedMessagesAreCopiedAndDeleted() throws Exception {
        int thread = thread("5551111");
        sent(thread, "5551111", "first", 1000);
        sent(thread, "5551111", "second", 2000);
        sent(thread, "5551111", "third", 3000);
        ConversationFragment f = open(thread, "5551111");
        ListView list = f.getView().findViewById(R.id.list);

        // A long click opens the action mode with the first row selected, and a plain click then
        // adds the second row to the selection.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        assertEquals(2, ConversationFragment.getAdapter(f).selectedItems.size());
        ConversationFragment.getActionMode(f).getMenu().performIdentifierAction(R.id.menu_item_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copied bodies are joined with a newline in list order.
        assertEquals("first\nsecond", clipboard.getText().toString());

        // A new selection of the first two rows is built before deleting, which must leave only
        // the third message in the provider.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performLongClick();
        ConversationFragment.getActionMode(f).getMenu().performIdentifierAction(R.id.menu_item_delete, 0);
        assertEquals(1, count("content://sms/", null));
        assertEquals(1, count("content://sms/", "body = 'third'"));
    }

    @Test
    public void groupSendGoesAsOneMms() throws Exception {
        // Mobile data is turned on so the MMS path goes ahead.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        // an MMSC left empty leaves the platform's own
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_apn_mmsc_key), "").commit();
        ConversationFragment f = fragment(launch(new Intent()).get());

        compose(f, "5551111, 5552222", "to the group");

        Host.until(() -> shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams() != null);
        // With the empty MMSC preference, no location URL is passed to the platform send.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams().getLocationUrl());
        // The group message is stored as one MMS row in the two-number thread with msg_box 4, and
        // no SMS rows exist.
        assertEquals(1, count("content://mms/", "thread_id = " + thread("5551111", "5552222") + " AND msg_box = 4"));
        assertEquals(0, count("content://sms/", null));
        // Id 1 is read back because this is the only MMS this test stores.
        assertEquals("to the group", MessageHelper.getMmsMessage(app, 1).getBody());
    }

    @Test
    public void mmsWithDataOffIsStoredFailed() throws Exception {
        // Clears parameters left from an earlier send, so the final null check cannot be satisfied
        // or broken by a previous test; mobile data is never turned on here.
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        ConversationFragment f = fragment(launch(new Intent()).get());

        compose(f, "5551111, 5552222", "no data");

        // The message is still stored once, with err_type 10, and the platform is never asked to
        // send it.
        Host.until(() -> count("content://mms/", "err_type = 10") == 1);
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
    }

    /** A received MMS in the thread holding a small PNG; returns the message id. */
    private int picture(int thread) throws Exception {
        // Written under a fixed name, so repeated calls overwrite the same file.
        File png = new File(app.getFilesDir(), "in.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put("thread_id", thread);
        values.put("msg_box", 1);
        values.put("m_type", 132);
        values.put("date", 3);
        // The new message id is parsed from the URI the insert returns.
        int id = Integer.parseInt(app.getContentResolver().insert(Uri.parse("content://mms/"), values)
                .getLastPathSegment());
        values = new ContentValues();
        values.put("ct", "image/png");
        values.put("_data", png.getPath());
        // The part row points at the PNG through _data, so the image is read from that file.
        app.getContentResolver().insert(Uri.parse("content://mms/" + id + "/part"), values);
        return id;
    }

    @Test
    public void downloadedMmsShowsItsTextAndAFailedOneOffersItAgain() throws Exception {
        // The row carries only a content location and no body, so the list shows it with a
        // download button.
        int thread = thread("5551111");
        ContentValues values = new ContentValues();
        values.put("thread_id", thread);
        values.put("msg_box", 1);
        values.put("m_type", 130);
        values.put("ct_l", "http://mmsc.example/1");
        int mms = Integer.parseInt(app.getContentResolver().insert(Uri.parse("content://mms/"), values).getLastPathSegment());
        ConversationFragment f = open(thread, "5551111");
        ListView list = f.getView().findViewById(R.id.list);

        // The first download attempt reports RESULT_CANCELED with no data.
        list.getChildAt(0).findViewById(R.id.download).performClick();
        ShadowSmsManager.DownloadMultimediaMessageParams fetch = shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams();
        assertEquals("http://mmsc.example/1", fetch.getLocationUrl());
        fetch.getDownloadedIntent().send(app, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed attempt the same row stays with m_type 130 and gains st 135, and its
        // download button is used again below.
        assertEquals(1, count("content://mms/", "st = 135 AND m_type = 130"));

        // the platform writes the fetched message into the given part, then reports
        list.getChildAt(0).findViewById(R.id.download).performClick();
        fetch = shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams();
        // Builds a PDU with one text part and one To address; PduComposer.make serializes it into
        // bytes.
        SendReq retrieved = new SendReq();
        PduBody body = new PduBody();
        PduPart text = new PduPart();
        text.setContentType("text/plain".getBytes());
        text.setContentLocation("text.txt".getBytes());
        text.setData("fetched".getBytes());
        body.addPart(text);
        retrieved.setBody(body);
        retrieved.addTo(new EncodedStringValue("5551111"));
        // The bytes go to the content URI from this second download's parameters; reading from an
        // earlier attempt's URI would miss the fetched data.
        OutputStream out = app.getContentResolver().openOutputStream(fetch.getContentUri());
        out.write(new PduComposer(app, retrieved).make());
        out.close();
        fetch.getDownloadedIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Read by the original id, so the fetched message must update the same row rather than add
        // one; afterwards the row has m_type 132 and st is cleared.
        assertEquals("fetched", MessageHelper.getMmsMessage(app, mms).getBody());
        assertEquals(1, count("content://mms/", "st IS NULL AND m_type = 132"));
    }

    /**
     * A long click opens the action mode on one row, and the forward item then starts one activity
     * that the caller reads with getNextStartedActivity.
     */
    private void forward(ConversationFragment f, int row) {
        ((ListView) f.getView().findViewById(R.id.list)).getChildAt(row).performLongClick();
        ConversationFragment.getActionMode(f).getMenu().performIdentifierAction(R.id.menu_item_forward, 0);
    }

    @Test
    public void receivedPictureIsSavedOnTapAndForwardsAsAttachment() throws Exception {
        int thread = thread("5551111");
        sent(thread, "5551111", "first", 1000);
        int mms = picture(thread);
        ContentValues values = new ContentValues();
        values.put("thread_id", thread);
        values.put("address", "5551111");
        values.put("body", "?NJPsealed");
        values.put("type", 1);
        values.put("date", 5000);
        app.getContentResolver().insert(Uri.parse("content://sms/"), values);
        // Rows are the sent text, the picture message, then the received text dated 5000.
        ConversationFragment f = open(thread, "5551111");
        ListView list = f.getView().findViewById(R.id.list);

        // a row that showed an encrypted text, reused for the picture, drops its error label
        View sealed = list.getChildAt(2);
        assertEquals(View.VISIBLE, sealed.findViewById(R.id.error).getVisibility());
        // Passing the text row as convertView for position 1 makes the adapter reuse that view for
        // the picture, so the label must be reset during binding.
        assertEquals(View.GONE, f.adapter.getView(1, sealed, list).findViewById(R.id.error).getVisibility());

        // A tap saves the image as the message id plus .jpg in StorageUtils.imageDirectory and
        // opens MmsViewPictureActivity on that file's URI.
        list.getChildAt(1).findViewById(R.id.image).performClick();
        assertTrue(new File(StorageUtils.imageDirectory, mms + ".jpg").length() > 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(MmsViewPictureActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(StorageUtils.imageDirectory, mms + ".jpg")), view.getData());

        forward(f, 0);
        Intent text = shadowOf(app).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("first", text.getStringExtra(Intent.EXTRA_TEXT));
        forward(f, 1);
        Intent image = shadowOf(app).getNextStartedActivity();
        assertEquals("image/*", image.getType());

        // the forwarded picture arrives attached, though extras are not bought
        ConversationFragment next = fragment(launch(image).get());
        // Without the extras purchase the extras button stays hidden, yet the forwarded part is
        // attached and the drawer shown.
        assertEquals(View.GONE, next.getView().findViewById(R.id.extrasBtn).getVisibility());
        assertEquals(Uri.parse("content://mms/part/1"), next.extrasDrawer.getAttachment());
        assertEquals(View.VISIBLE, next.extrasDrawer.getVisibility());
        // The captured text intent, launched as well, must prefill the message field.
        assertEquals("first", fragment(launch(text).get()).messageEdit.getText().toString());
    }

    @Test
    public void pickedPictureIsAttachedOnceExtrasAreBought() throws Exception {
        // Set before launch, so the activity starts with the extras button available.
        ServiceManager.setPurchasedForTest(app, "extras", true);
        ComposeActivity activity = launch(new Intent()).get();
        ConversationFragment f = fragment(activity);

        f.getView().findViewById(R.id.extrasBtn).performClick();
        // Child 1 of the drawer starts an ACTION_PICK for a result; the result is delivered with a
        // part URI as its data.
        f.extrasDrawer.getChildAt(1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://mms/part/" + picture(thread("5551111")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(uri, f.extrasDrawer.getAttachment());
        // Once a picture is attached, the character count is set INVISIBLE.
        assertEquals(View.INVISIBLE, f.charCount.getVisibility());

        // the picture goes with the text as one MMS (the closed drawer still shows it); the next,
        // text-only message goes as SMS
        f.getView().findViewById(R.id.extrasBtn).performClick();
        assertEquals(View.VISIBLE, f.extrasDrawer.getVisibility());
        compose(f, "5551111", "with picture");
        // msg_box != 1 leaves out the inbox row that picture() inserted, so this counts only the
        // outgoing MMS.
        Host.until(() -> count("content://mms/", "msg_box != 1") == 1);
        f.messageEdit.setText("text only");
        f.getView().findViewById(R.id.send).performClick();
        Host.until(() -> count("content://sms/", "body = 'text only'") == 1);
        // Still one outgoing MMS after the second send, so the attachment was used once and the
        // text-only message went as SMS with the drawer gone.
        assertEquals(1, count("content://mms/", "msg_box != 1"));
        assertEquals(View.GONE, f.extrasDrawer.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emojiIsInsertedAtTheCursorAndBackspaceDeletesIt() throws Exception {
        ConversationFragment f = fragment(launch(new Intent()).get());
        f.messageEdit.setText("ab");
        // Puts the cursor between the two letters.
        f.messageEdit.setSelection(1);

        f.getView().findViewById(R.id.emojiBtn).performClick();
        GridView emoji = (GridView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Item 0 inserts an emoji, one surrogate pair, at the cursor; the last item acts as
        // backspace and removes the whole pair.
        emoji.performItemClick(null, 0, 0);
        assertEquals("a\uD83D\uDE00b", f.messageEdit.getText().toString());
        emoji.performItemClick(null, emoji.getCount() - 1, 0);
        assertEquals("ab", f.messageEdit.getText().toString());
    }

    @Test
    public void menuItemsOpenCallContactSettingsWindowAndHome() throws Exception {
        ContentValues values = new ContentValues();
        values.put("display_name", "Ann");
        values.put("number", "5551111");
        int contact = Integer.parseInt(app.getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
        int thread = thread("5551111");
        sent(thread, "5551111", "first", 1000);
        final ComposeActivity activity = (ComposeActivity) open(thread, "5551111").getActivity();
        // Waits until the contact's name appears as the action-bar title, which shows the contact
        // lookup has finished.
        Host.until(() -> "Ann".equals(String.valueOf(activity.getSupportActionBar().getTitle())));

        shadowOf(activity).clickMenuItem(R.id.menu_item_call);
        // Intent has no value equality, so the call intent is compared through its toUri(0) form.
        assertEquals(CallIntents.buildCallIntent("5551111", true).toUri(0),
                shadowOf(app).getNextStartedActivity().toUri(0));
        shadowOf(activity).clickMenuItem(R.id.menu_item_contact_settings);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactPreferencesActivity.class.getName(), settings.getComponent().getClassName());
        // The contact id travels as a string extra.
        assertEquals(String.valueOf(contact), settings.getStringExtra("contactId"));
        shadowOf(activity).clickMenuItem(R.id.menu_item_open_window);
        Intent window = shadowOf(app).getNextStartedActivity();
        assertEquals(SendToMessageActivity.class.getName(), window.getComponent().getClassName());
        // Opening the window starts SendToMessageActivity with an sms: URI for the number and
        // finishes this activity.
        assertEquals("sms:5551111", window.getDataString());
        assertTrue(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(NinjaSmsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appSharingSendReturnsReceiverCountAndCloses() throws Exception {
        // Group messaging is off, so each receiver gets its own text.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_enable_group_messaging_key), false).commit();
        ComposeActivity activity = launch(new Intent().putExtra("appSharingMode", true)
                .putExtra("appSharingUrl", "http://get.example")).get();

        compose(fragment(activity), "5551111, 5552222", "try it");

        // Finishing and the result are checked right after the click, before the sends are stored;
        // the result reports the number of receivers, here 2.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("outputReceiverCount", 0));
        // The shared URL is appended to the typed text after one space.
        Host.until(() -> count("content://sms/sent", "body = 'try it http://get.example'") == 2);
    }
}
