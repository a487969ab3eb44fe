/*
 * Shows a conversation as an overlay window drawn above other apps, with one window per thread,
 * its recent messages, a reply field, and close and collapse buttons. open creates a window unless
 * the static windows list already holds one for the thread. The constructor builds the view and
 * adds it at once, and close takes it back out of the list and the window manager. The static
 * methods walk that list to push settings, theme colours and frame colours into every open window.
 * Sends and resends go through MessageHelper, and the settings decide whether a send clears,
 * collapses or closes the window.
 */
package com.melsarix.sms;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarix.sms.ui.WindowTheme;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.ContactLookup;
import unnamed.MessageProjections;
import unnamed.MessageHelper;
import unnamed.PopupMessageAdapter;
import unnamed.MessageRowListener;
import unnamed.PopupStyles;

/**
 * The floating conversation window over other apps: a thread's messages, a text field and send
 * (the conversation screen's send path), collapse and close. One window per thread; the statics
 * work on all open windows.
 */
public class ConversationWindow implements MessageRowListener, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Every window on screen, added in open and removed in close; open checks it so a thread never
     * gets two windows, and the static methods iterate it.
     */
    private static final ArrayList<ConversationWindow> windows = new ArrayList<ConversationWindow>();

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View view;
    private final EditText messageEdit;
    private final PopupMessageAdapter adapter;
    private final int threadId;
    /**
     * Zero for a group conversation, otherwise the contact of the single address; it is passed to
     * the send and to the signature lookup.
     */
    private final int contactId;
    private final ArrayList<String> addresses;
    /**
     * Expanded height in pixels, 320 dp scaled by density; setCollapsed switches between this and
     * wrap content.
     */
    private final int height;
    /**
     * Holds setCollapsed's last value so the collapse button can toggle it.
     */
    private boolean collapsed;

    /** Opens the window of this thread, unless it is open already. */
    public static void open(Context context, int threadId, ArrayList<String> addresses) {
        // Returns quietly when the thread already has a window, so a second open leaves the
        // existing one as it is.
        for (ConversationWindow window : windows) {
            if (window.threadId == threadId) {
                return;
            }
        }
        // The constructor colours the frame from PopupStyles.getTheme(), so the styles are loaded
        // first when no theme has been applied.
        if (!PopupStyles.isThemeApplied()) {
            PopupStyles.load(context);
        }
        // The application context lets the window live on after the caller, such as an activity or
        // service, is gone.
        windows.add(new ConversationWindow(context.getApplicationContext(), threadId, addresses));
    }

    /** The window settings changed (PreferencesActivity). */
    public static void reloadSettings(Context context) {
        // Only the IME action is reloaded here; the other settings are read at the moment they are
        // used, in send and setCollapsed.
        for (ConversationWindow window : windows) {
            window.loadSettings();
        }
    }

    /** The theme new windows and the message colours use. */
    public static void applyTheme(Context context, WindowTheme theme) {
        // Only records the theme: open windows keep their colours until refresh and broadcastTheme
        // run, while new windows pick it up in their constructor.
        PopupStyles.setTheme(theme);
    }

    /** Redraws the open windows' messages in the current theme's colours. */
    public static void refresh() {
        for (ConversationWindow window : windows) {
            window.adapter.reloadColors();
        }
    }

    /** Hands the theme to each open window, which recolours its frame and buttons. */
    public static void broadcastTheme(Context context, WindowTheme theme) {
        for (ConversationWindow window : windows) {
            window.colorFrame(theme);
        }
    }

    private ConversationWindow(Context context, int threadId, ArrayList<String> addresses) {
        // Inflating needs a themed context even though the window has no activity; the light
        // device default theme supplies the widget styles.
        this.context = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
        this.threadId = threadId;
        this.addresses = addresses;
        // More than one address makes a group: there is no single contact, and the send is flagged
        // as a group send.
        boolean group = addresses.size() > 1;
        // Reads addresses.get(0), so the list must hold at least one address.
        contactId = group ? 0 : ContactLookup.getContactId(context, addresses.get(0));
        view = LayoutInflater.from(this.context).inflate(R.layout.window_conversation, null);

        ArrayList<String> names = new ArrayList<String>();
        for (String address : addresses) {
            String name = ContactLookup.lookup(context, address).name;
            // An address with no contact name shows as itself, so the title lists every recipient,
            // joined by commas.
            names.add(name != null ? name : address);
        }
        ((TextView) view.findViewById(R.id.nameTxt)).setText(TextUtils.join(", ", names));

        // Loads up to 300 of the thread's messages, newest first, synchronously on this thread;
        // the adapter then shows this cursor.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms-sms/conversations/" + threadId),
                MessageProjections.CONVERSATION_PROJECTION, null, null, "normalized_date DESC LIMIT 300");
        TextView time = (TextView) view.findViewById(R.id.timeTxt);
        // Because the order is newest first, the first row is the latest message and its time
        // heads the window; an empty thread leaves the time blank.
        time.setText(cursor.moveToFirst() ? DateUtils.formatDateTime(context,
                cursor.getLong(cursor.getColumnIndex("normalized_date")), DateUtils.FORMAT_SHOW_TIME) : "");
        adapter = new PopupMessageAdapter(this.context, cursor, 0, threadId, group, this);
        // Colours the rows from the current theme before the list first draws.
        adapter.reloadColors();
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        // The messages are already loaded, so the spinner has nothing to wait for.
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);

        // only these buttons work in the window; the others show in the theme preview alone
        for (int id : new int[]{R.id.maximizeBtn, R.id.updateTransparencyBtn, R.id.extrasBtn, R.id.encryptBtn}) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        view.findViewById(R.id.closeBtn).setOnClickListener(this);
        view.findViewById(R.id.collapseBtn).setOnClickListener(this);
        view.findViewById(R.id.send).setOnClickListener(this);
        messageEdit = (EditText) view.findViewById(R.id.messageEdit);
        messageEdit.setOnEditorActionListener(this);
        loadSettings();
        colorFrame(PopupStyles.getTheme());

        // For example, a density of 2.0 gives 640 pixels.
        height = (int) (320 * context.getResources().getDisplayMetrics().density);
        // Android 8.0 and later accept only the application overlay type for app windows over
        // other apps; older releases use the phone type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // touches outside the window reach the app below it
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // Pins the full-width window to the top of the screen.
        params.gravity = Gravity.TOP;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
        // Runs after addView because updateViewLayout needs a view the window manager already
        // holds.
        setCollapsed(AppSettings.isStartCollapsed(context));
        // Opening the window counts as reading the thread.
        MessageHelper.markAsRead(context, threadId, true);
    }

    private void loadSettings() {
        // With enter-is-send on, the keyboard shows a send action, which onEditorAction turns into
        // a send; otherwise the keyboard offers no action.
        messageEdit.setImeOptions(AppSettings.isEnterIsSend(context) ? EditorInfo.IME_ACTION_SEND
                : EditorInfo.IME_ACTION_NONE);
    }

    private void colorFrame(WindowTheme theme) {
        // Theme colours are strings parsed with Color.parseColor, which throws on a malformed
        // value, so one bad entry stops the whole recolour.
        int accent = Color.parseColor(theme.accent);
        int background = Color.parseColor(theme.background);
        int recv = Color.parseColor(theme.recv);
        int send = Color.parseColor(theme.send);
        view.findViewById(R.id.bodyContainer).setBackgroundColor(background);
        view.findViewById(R.id.sideBarContainer).setBackgroundColor(background);
        for (int id : new int[]{R.id.send, R.id.sep, R.id.sep2, R.id.sep4, R.id.sep5, R.id.closeSep,
                R.id.sideBarBg, R.id.bodyBg}) {
            view.findViewById(id).setBackgroundColor(accent);
        }
        ((TextView) view.findViewById(R.id.nameTxt)).setTextColor(recv);
        ((TextView) view.findViewById(R.id.timeTxt)).setTextColor(recv);
        messageEdit.setTextColor(send);
        // Keeps the send colour's RGB and ANDs its alpha with 0x88, so an opaque 0xFF2196F3
        // becomes 0x882196F3 for the hint.
        messageEdit.setHintTextColor(send & 0x88FFFFFF);
        // Multiplies each icon pixel by the theme's icon colour, so white artwork comes out in
        // that colour.
        LightingColorFilter icons = new LightingColorFilter(Color.parseColor(theme.icons), 1);
        setIcon(R.id.closeBtn, R.drawable.ic_popup_close, icons);
        setIcon(R.id.collapseBtn, R.drawable.ic_popup_collapse, icons);
    }

    private void setIcon(int buttonId, int drawableId, LightingColorFilter filter) {
        // mutate gives this button its own drawable state, so the filter does not tint other users
        // of the same resource.
        Drawable icon = context.getResources().getDrawable(drawableId).mutate();
        icon.setColorFilter(filter);
        ((ImageButton) view.findViewById(buttonId)).setImageDrawable(icon);
    }

    private void setCollapsed(boolean collapse) {
        // Records the state before the layout change so the next collapse click flips it.
        collapsed = collapse;
        view.findViewById(R.id.bodyContainer).setVisibility(collapse ? View.GONE : View.VISIBLE);
        // When collapsed, the body is gone and the window shrinks to what the remaining header
        // needs.
        params.height = collapse ? WindowManager.LayoutParams.WRAP_CONTENT : height;
        windowManager.updateViewLayout(view, params);
    }

    private void close() {
        // Leaving the list first means a later open for this thread builds a new window.
        windows.remove(this);
        windowManager.removeView(view);
        // Detaches the message cursor from the adapter once the window is gone.
        adapter.changeCursor(null);
    }

    private void send() {
        String message = messageEdit.getText().toString();
        // Empty or whitespace-only text sends nothing and leaves the field as it is.
        if (message.trim().length() == 0) {
            return;
        }
        // The signature for the contact is appended to the body; group sends pass a contactId of
        // zero.
        MessageHelper.sendMessage(context, threadId, contactId, addresses,
                message + Analytics.getSignature(context, contactId), null, addresses.size() > 1, false, true);
        // Cleared so the field is ready for the next message when the window stays open.
        messageEdit.setText("");
        if (AppSettings.isDismissKeyboardOnSend(context)) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        }
        // Close wins over collapse when both settings are on.
        if (AppSettings.isCloseOnSend(context)) {
            close();
        } else if (AppSettings.isCollapseOnSend(context)) {
            setCollapsed(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons given this listener in the constructor reach here; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.closeBtn:
                close();
                break;
            case R.id.collapseBtn:
                setCollapsed(!collapsed);
                break;
            case R.id.send:
                send();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the send action; any other action falls through to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            send();
            return true;
        }
        return false;
    }

    @Override
    public void onResend(int messageId, String body, Uri imageUri) {
        // Resends within this window's thread through MessageHelper.
        MessageHelper.resendMessage(context, threadId, messageId, body, imageUri, true);
    }

    /** PopupMessageAdapter hands its resend buttons' clicks here. */
    @Override
    public void onMessageClicked(int messageId, String body, Uri imageUri) {
        onResend(messageId, body, imageUri);
    }
}
