/*
 * Runs the screen for one SMS/MMS thread, or a compose view for a new one when the activity intent
 * carries no conversation id (0). It also runs the message input: emoji popup, extras drawer for
 * attachments, character counter and drafts. onCreateView reads the intent (thread id, addresses,
 * shared text or image, app sharing mode) and builds the views. With a thread, initConversation
 * starts a CursorLoader for the messages and a contact or names task, whose results come back
 * through onContactLoaded or onContactsLoaded and enable sending. In compose mode, sendMessage
 * validates the typed numbers, and reloadRecipients resolves them to a thread before sending.
 * Drafts are restored in onResume and saved in onPause, and a thread left without messages is
 * deleted in onDestroy.
 */
package com.melsarix.sms.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony.Sms;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.data.ContactList;
import com.melsarix.sms.ui.ContactPreferencesActivity;
import com.melsarix.sms.ui.NinjaSmsActivity;
import com.melsarix.sms.ui.PreferencesActivity;
import com.melsarix.sms.ui.SendToMessageActivity;
import com.melsarix.sms.ui.view.ExtrasDrawer;
import com.melsarix.sms.ui.view.FontedTextView;
import com.melsarix.sms.ui.view.chips.RecipientsEditor;
import com.melsarix.widget.ActionEditText;
import com.rockerhieu.emojicon.EmojiconsView;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ShowcaseConfig;
import unnamed.Analytics;
import unnamed.MessageRowListener;
import unnamed.MessageHelper;
import unnamed.Contact;
import unnamed.ConversationAdapter;
import unnamed.ThemeManager;
import unnamed.ContactPhotoLoadTask;
import unnamed.ContactLoadListener;
import unnamed.RecipientNamesTask;
import unnamed.EmojiconListener;
import unnamed.ExtrasCallback;
import unnamed.ThemeChangeListener;
import unnamed.PopupDismissListener;
import unnamed.ShowKeyboardTask;
import unnamed.ComposeDoneClickListener;
import unnamed.KeyboardLayoutListener;
import unnamed.RecipientsContextMenuListener;
import unnamed.RecipientsTextWatcher;
import unnamed.ConversationMessageClickListener;
import unnamed.ConversationRowListener;
import unnamed.ExtrasListener;
import unnamed.ConversationActionModeCallback;
import unnamed.ThemeResources;
import unnamed.ContactPhotoPicker;
import unnamed.RecipientsAdapter;
import unnamed.CircleBitmapDrawable;
import unnamed.ConversationCallbacks;
import unnamed.SpanUtils;
import unnamed.CallIntents;
import unnamed.MessageProjections;
import unnamed.NinePatchUtils;
import unnamed.ActivityCallbacks;

/**
 * Shows a single conversation, or the compose view for a new one, together
 * with the message input area.
 */
public class ConversationFragment extends SherlockFragment implements LoaderCallbacks<Cursor>,
        TextWatcher, OnClickListener, OnItemLongClickListener, OnEditorActionListener,
        ContactLoadListener, EmojiconListener, ThemeChangeListener, ConversationCallbacks,
        ActivityCallbacks {

    private static final String TAG = ConversationFragment.class.getSimpleName();

    // showcase hint for the open window menu item
    private ShowcaseView showcaseView;
    /**
     * Set up in onCreateView with shot type 1 and id 1, then handed to the showcase built in
     * showShowcase. The open-window menu handler reads the same id when it records that the hint
     * was shown.
     */
    private final ShowcaseConfig showcaseConfig = new ShowcaseConfig();

    private InputMethodManager inputMethodManager;

    /*
     * The compose layout view lets you enter the numbers that you would like to
     * send a message to
     */
    private View composeContainer;

    /*
     * Message input view
     */
    public ActionEditText messageEdit;
    /**
     * Holds the current attachment; sendMessage reads it with getAttachment, and setAttachment
     * replaces or clears it.
     */
    public ExtrasDrawer extrasDrawer;
    private View sendContainer;
    private ImageButton sendButton;

    // emojicon image button for toggling the emoji panel
    private ImageButton emojiButton;
    // emojicon container for swapping in when the keyboard is showing
    private View emojiContainer;
    // emojicon keyboard view
    private EmojiconsView emojiconsView;
    // emojicon popup window
    private PopupWindow emojiPopup;

    // emojicon toggle values
    private boolean keyboardShown = false;
    /**
     * Loaded from preferences at creation, with a dimension resource as default, and then only
     * used as the comparison value that decides whether updateKeyboardHeight writes a new height.
     */
    private int keyboardHeight;
    /**
     * Set only by updateKeyboardHeight when a height above 100 px is seen, so it stays 0 until
     * then. It sizes both the emoji popup and the placeholder under the input.
     */
    private int emojiHeight;

    /**
     * Visible while a thread's messages load (setComposeMode(false)) and hidden by onLoadFinished.
     */
    private View progressBar;

    /*
     * Adapter used to display the conversation views
     */
    public ConversationAdapter adapter;
    private ListView messageList;

    /**
     * 0 means no thread yet, which is compose mode. It comes from the intent extra and is replaced
     * by reloadRecipients once recipients resolve to a thread.
     */
    private int conversationId;
    /**
     * Filled by onContactLoaded. It picks the signature, goes into drafts and sends, and a value
     * above 0 opens per-contact settings instead of the general preferences.
     */
    private int contactId;
    private String title;
    /**
     * True when the thread has more than one address. It is passed to the adapter and to
     * MessageHelper.sendMessage.
     */
    private boolean isGroup;
    private ArrayList<String> addresses;

    /**
     * Text handed in by an ACTION_SEND text/plain intent or by the extraShareMessage extra;
     * onCreateView puts it into the message box.
     */
    private String shareText;
    private Uri imageUri;

    /**
     * Holds a picked attachment between onActivityResult and setAttachment. onActivityResult only
     * stores the result's data when nothing is already pending, and always resets this to null
     * afterwards.
     */
    private final AtomicReference<Uri> pendingAttachment = new AtomicReference<Uri>();
    /**
     * Becomes true on the first cursor delivery. onDestroy uses it so a thread whose messages
     * never arrived is not judged empty.
     */
    private boolean loaded = false;
    /**
     * Cleared when the thread is opened in the separate window, so onDestroy keeps the thread even
     * with no messages.
     */
    private boolean deleteIfEmpty = true;

    /*
     * Used for the separated compose view
     */
    private int recipientCount = 0;
    /**
     * Only looked up in compose mode and stays null otherwise. sendMessage and reloadRecipients
     * read its tokenizer only while conversationId is 0.
     */
    public RecipientsEditor recipientsEditor = null;
    private Button composeButton;
    public TextView charCount;

    // app sharing mode
    private boolean appSharingMode = false;
    /**
     * Appended to the outgoing text in app sharing mode unless the text already contains it.
     */
    private String appSharingUrl;
    // whether the current draft has already been deleted after sending
    private boolean draftCleared = false;

    // theme resources for all of the views
    public ThemeResources theme;

    // top level root view of the fragment
    private ViewGroup rootView;

    // listeners for the recipients editor and the message items
    private final RecipientsContextMenuListener contextMenuListener = new RecipientsContextMenuListener(this);
    private final RecipientsTextWatcher recipientWatcher = new RecipientsTextWatcher(this);
    private final ConversationMessageClickListener itemClickListener = new ConversationMessageClickListener(
            this);

    // the currently action mode for the message items in the ListView,
    private ActionMode actionMode;
    /**
     * Given to the adapter in initConversation along with the item click listener.
     */
    private MessageRowListener rowListener = new ConversationRowListener(this);
    // extras drawer callback listener
    private final ExtrasCallback extrasListener = new ExtrasListener(this);

    /**
     * Hands the loaded thread cursor to the adapter and hides the progress bar. Marking loaded
     * lets onDestroy trust adapter.getCount().
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.changeCursor(cursor);
        progressBar.setVisibility(View.GONE);

        loaded = true;
    }

    /**
     * Besides the empty-thread cleanup, it cancels the theme task and the adapter's load task if
     * they have not finished; cancel(true) also interrupts a running background step. The theme
     * field is only cleared when it was cancelled.
     */
    @Override
    public void onDestroy() {
        // Deletes the thread when the fragment leaves it with no messages, such as a newly
        // resolved thread that never got one. The loaded check keeps a thread from being removed
        // only because its cursor had not arrived yet. deleteIfEmpty is cleared when the conversation
        // goes to the open-window screen, so that thread is kept.
        if (conversationId != 0 && deleteIfEmpty && loaded && adapter.getCount() <= 0) {
            MessageHelper.deleteThread(getActivity().getApplicationContext(),
                    conversationId);
        }

        if (theme != null && !Status.FINISHED.equals(theme.getStatus())) {
            theme.cancel(true);
            theme = null;
        }

        if (this.adapter != null) {
            if (adapter.loadTask != null && !Status.FINISHED.equals(adapter.loadTask.getStatus())) {
                adapter.loadTask.cancel(true);
                adapter.loadTask = null;
            }
        }

        super.onDestroy();
    }

    /**
     * Registers the thread as visible and shows the hint first, then moves the newest saved draft
     * of the thread into the message box.
     */
    @Override
    public void onResume() {
        super.onResume();

        showShowcase();

        // restore the saved draft of this conversation
        if (conversationId != 0) {
            // Asks only for the newest draft row: the thread id and draft type filter the rows,
            // and the LIMIT 1 appended to the sort order keeps one row, highest _id first.
            Cursor draftCursor = getActivity().getApplicationContext()
                    .getContentResolver()
                    .query(Uri.parse("content://sms/"),
                            MessageProjections.SMS_PROJECTION,
                            "thread_id=? and type=?",
                            new String[]{"" + conversationId,
                                    "" + Sms.MESSAGE_TYPE_DRAFT}, "_id DESC LIMIT 1");

            if (draftCursor != null) {
                if (draftCursor.moveToFirst()) {
                    int id = draftCursor.getInt(draftCursor
                            .getColumnIndex("_id"));
                    String draftText = draftCursor.getString(draftCursor
                            .getColumnIndex("body"));

                    // A row id of 0 or less leaves the box untouched, but the drafts call below
                    // still runs.
                    if (id > 0) {
                        messageEdit.setText(draftText);
                    }

                    // The stored draft is handed to MessageHelper.deleteDrafts once its text is in
                    // the box; onPause writes the box text back as a draft if it is not blank.
                    MessageHelper.deleteDrafts(
                            getActivity(), conversationId, id);
                }

                draftCursor.close();
            }
        }
    }

    /**
     * Does nothing without a thread. Otherwise it marks the thread as the visible one (onPause
     * clears it), logs the view, and builds the hint on the open-window menu item. It is called
     * from onResume and again from reloadRecipients once compose mode resolves a thread.
     */
    private void showShowcase() {
        if (conversationId != 0) {
            NinjaApplication.setVisibleConversation(conversationId);

            Context context = getActivity().getApplicationContext();
            Analytics.onConversationViewed(context, conversationId);

            // Show the open window overlay in case the user does not know what the button
            // does.
            showcaseView = ShowcaseView.a(
                    2, R.id.menu_item_open_window, getActivity(),
                    R.string.showcase_title, R.string.showcase_message, showcaseConfig);
        }
    }

    /**
     * Order matters here: the intent fields are read before the views are built, because
     * conversationId decides compose mode and the shared text or image is applied at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setHasOptionsMenu(true);

        // setup showcaseview
        showcaseConfig.shotType = 1;
        showcaseConfig.showcaseId = 1;

        Activity activity = getActivity();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = activity.getIntent();

        String intentType = intent.getType();
        if (intent != null) {
            // A missing extra gives 0, which selects compose mode below.
            conversationId = intent.getIntExtra("conversationId", 0);
            addresses = intent.getStringArrayListExtra("addresses");

            // A single address or none leaves isGroup false.
            if (addresses != null && addresses.size() > 1) {
                isGroup = true;
            }

            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                if (intentType != null && intentType.startsWith("image/")) {
                    imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                } else if ("text/plain".equals(intentType)) {
                    shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
            }

            // The custom extra only fills in when ACTION_SEND gave no text.
            if (TextUtils.isEmpty(shareText)) {
                shareText = intent.getStringExtra("extraShareMessage");
            }

            if (intent.getBooleanExtra("appSharingMode", false)) {
                appSharingMode = true;
            }
            appSharingUrl = intent.getStringExtra("appSharingUrl");

            // Reruns onPrepareOptionsMenu, which decides the call, settings and open-window items
            // from appSharingMode, addresses and conversationId.
            getSherlockActivity().supportInvalidateOptionsMenu();
        }

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_conversation, container, false);
        emojiContainer = rootView.findViewById(R.id.emojiPlaceholder);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The stored float is in pixels and the cast drops the fraction. Passing the same value to
        // updateKeyboardHeight below sets emojiHeight without rewriting the preference.
        keyboardHeight = (int) pref.getFloat("lastDetectedKeyboardHeight", getActivity().getResources()
                .getDimension(R.dimen.keyboard_height));
        updateKeyboardHeight(keyboardHeight);

        emojiconsView = new EmojiconsView(activity);
        emojiconsView.setOnEmojiconBackspaceClickedListener(this);
        emojiconsView.setOnEmojiconClickedListener(this);
        // Created with focusable false, so the popup does not take focus from the message box. Its
        // height is refreshed from emojiHeight each time it is shown.
        emojiPopup = new PopupWindow(emojiconsView, LayoutParams.MATCH_PARENT, emojiHeight, false);
        emojiPopup.setOnDismissListener(new PopupDismissListener(this));

        composeContainer = rootView.findViewById(R.id.compose_container);
        sendContainer = rootView.findViewById(R.id.sendContainer);
        messageEdit = (ActionEditText) rootView.findViewById(R.id.messageEdit);
        progressBar = rootView.findViewById(R.id.progressBar);

        sendButton = (ImageButton) rootView.findViewById(R.id.send);
        // Sending stays off until a contact or names callback enables it, or setSendEnabled gets a
        // positive count.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);

        boolean hasConversationId = conversationId != 0;
        setComposeMode(!hasConversationId);
        if (!hasConversationId) {
            recipientsEditor = (RecipientsEditor) rootView.findViewById(R.id.compose_editor);
            composeButton = (Button) rootView.findViewById(R.id.composeBtn);

            // A count of 0 keeps the send button disabled while no recipient is entered.
            setSendEnabled(0);

            recipientsEditor.setAdapter(new RecipientsAdapter(getActivity()));

            recipientsEditor.populate(new ContactList());
            recipientsEditor.setOnCreateContextMenuListener(contextMenuListener);
            recipientsEditor.addTextChangedListener(recipientWatcher);
            recipientsEditor.requestFocus();

            // The task runs once after 500 ms on the Timer's own background thread, not on the UI
            // thread.
            ShowKeyboardTask task = new ShowKeyboardTask(this);

            Timer timer = new Timer();
            timer.schedule(task, 500);

            composeButton.setOnClickListener(new ComposeDoneClickListener(this));
        }

        messageEdit.setOnEditorActionListener(this);

        // With IME_ACTION_NONE the keyboard never reports IME_ACTION_SEND, so onEditorAction will
        // not send.
        if (!Analytics.useSendImeAction(activity)) {
            messageEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }

        messageEdit.addTextChangedListener(this);
        messageEdit.setOnClickListener(this);

        charCount = (FontedTextView) rootView.findViewById(R.id.charCount);

        extrasButton = (ImageButton) rootView.findViewById(R.id.extrasBtn);
        extrasButton.setOnClickListener(this);
        extrasDrawer = (ExtrasDrawer) rootView.findViewById(R.id.extrasDrawer);

        // The extras button is hidden only when extras are restricted and this user has not
        // unlocked them.
        if (Analytics.isExtrasRestricted()) {
            if (!Analytics.isExtrasUnlocked(getActivity())) {
                extrasButton.setVisibility(View.GONE);
            }
        }

        emojiButton = (ImageButton) rootView.findViewById(R.id.emojiBtn);
        emojiButton.setOnClickListener(this);

        messageList = (ListView) rootView.findViewById(R.id.list);
        messageList.setLongClickable(true);
        messageList.setOnItemLongClickListener(this);

        // Compose mode skips this; reloadRecipients calls initConversation once the recipients are
        // resolved.
        if (hasConversationId) {
            initConversation();
        }

        // setText fires onTextChanged, so the segment counter is already right for the shared
        // text.
        if (shareText != null) {
            messageEdit.setText(shareText);
        }

        // The drawer is opened before attaching, so setAttachment finds it open and does not force
        // it visible again.
        if (imageUri != null) {
            toggleExtras();
            setAttachment(imageUri);
        }

        // A listener built with this fragment and the root view, run on every global layout pass
        // of the view tree.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView));

        return rootView;
    }

    /**
     * Needs a nonzero conversationId and non-null addresses. Loader id 0 leads to onCreateLoader,
     * and the thread is marked read right away. Exactly one address starts the contact photo task;
     * any other count, including 0, starts the group names task.
     */
    private void initConversation() {
        adapter = new ConversationAdapter(getActivity(), conversationId, isGroup, itemClickListener, rowListener);
        messageList.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);

        if (addresses.size() == 1) {
            new ContactPhotoLoadTask(this, conversationId, addresses.get(0), false).execute();
        } else {
            new RecipientNamesTask(getActivity(), this, addresses, conversationId).execute();
        }

        MessageHelper.markAsRead(
                getActivity().getApplicationContext(), conversationId, true);
    }

    /**
     * Turns the numbers typed in compose mode into a thread. In app sharing mode no thread is
     * looked up, so conversationId keeps its value. The HashSet drops duplicate numbers for the
     * lookup, but addresses keeps them, so the same number typed twice makes isGroup true.
     */
    public final void reloadRecipients() {
        addresses = (ArrayList<String>) recipientsEditor.tokenizer.getNumbers();

        if (!appSharingMode) {
            conversationId = (int) MessageHelper.getOrCreateThreadId(getActivity(),
                    new HashSet<String>(addresses));
        }

        isGroup = addresses.size() > 1;

        setComposeMode(false);
        initConversation();

        Activity activity = getActivity();
        Intent intent = activity.getIntent();

        // Writing the id and addresses back into the activity intent means a later onCreateView
        // reads a thread instead of starting compose mode again.
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("addresses", addresses);

        activity.setIntent(intent);
        getSherlockActivity().supportInvalidateOptionsMenu();
        showShowcase();
    }

    /**
     * Heights of 100 px or less are ignored, leaving emojiHeight as it was. A valid height
     * collapses the emoji placeholder to 0 and is saved with a synchronous commit, but only when
     * it differs from the height loaded at creation.
     */
    private void updateKeyboardHeight(int newHeight) {
        if (newHeight > 100) {
            emojiHeight = newHeight;

            LayoutParams params = emojiContainer.getLayoutParams();
            params.height = 0;
            emojiContainer.setLayoutParams(params);

            // stores the latest measured keyboard height so that emoji drawer height
            // will be better.
            if (keyboardHeight != newHeight) {
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putFloat("lastDetectedKeyboardHeight", newHeight)
                        .commit();
            }
        }
    }

    /**
     * Any positive count enables sending; 0 or a negative count disables it.
     */
    public final void setSendEnabled(int count) {
        if (count > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * Compose mode shows the recipients area and hides the progress bar; thread mode does the
     * reverse until onLoadFinished. The title is set to the new-message string in both cases, and
     * the contact callbacks overwrite it later for a thread.
     */
    private void setComposeMode(boolean composeMode) {
        int progressVisibility = (composeMode) ? View.GONE : View.VISIBLE;
        int composeVisibility = (composeMode) ? View.VISIBLE : View.GONE;

        if (progressBar != null) {
            progressBar.setVisibility(progressVisibility);
        }

        if (composeContainer != null) {
            composeContainer.setVisibility(composeVisibility);
        }

        setActionBarTitle(getString(R.string.compose_new_message));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_conversation, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs three checks in turn. Example: a thread with id 5 and 3 addresses loses the call item
     * and gets themed settings and open-window icons. A new compose view (id 0) loses all three
     * items. A thread with one address keeps all three with themed icons. Icons are only swapped
     * once theme is loaded; applyTheme invalidates the menu so this runs again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Resources resources = getResources();
        if (appSharingMode || (addresses == null || addresses.size() > 1)) {
            menu.removeItem(R.id.menu_item_call);

            if (theme != null && theme.contactSettingsIcon != null) {
                MenuItem item = menu.findItem(R.id.menu_item_contact_settings);

                if (item != null) {
                    item.setIcon(
                            new BitmapDrawable(
                                    resources, theme.contactSettingsIcon));
                }
            }

            if (theme != null && theme.openWindowIcon != null) {
                MenuItem item = menu.findItem(R.id.menu_item_open_window);
                if (item != null) {
                    item.setIcon(
                            new BitmapDrawable(
                                    resources, theme.openWindowIcon));
                }
            }
        }

        // This runs after the group block, so in app sharing mode or without a thread the items
        // themed just above are removed anyway.
        if (appSharingMode || conversationId == 0) {
            menu.removeItem(R.id.menu_item_contact_settings);
            menu.removeItem(R.id.menu_item_open_window);
            menu.removeItem(R.id.menu_item_call);
        }

        // for conversations
        if (conversationId != 0 && (addresses != null && addresses.size() == 1)) {
            if (theme != null && theme.contactSettingsIcon != null) {
                MenuItem item = menu.findItem(R.id.menu_item_contact_settings);

                if (item != null) {
                    item.setIcon(
                            new BitmapDrawable(
                                    resources, theme.contactSettingsIcon));
                }
            }

            if (theme != null && theme.openWindowIcon != null) {
                MenuItem item = menu.findItem(R.id.menu_item_open_window);
                if (item != null) {
                    item.setIcon(
                            new BitmapDrawable(
                                    resources, theme.openWindowIcon));
                }
            }

            if (theme != null && theme.callIcon != null) {
                MenuItem item = menu.findItem(R.id.menu_item_call);
                if (item != null) {
                    item.setIcon(
                            new BitmapDrawable(
                                    resources, theme.callIcon));
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Marks the thread read and clears the visible-thread mark set by showShowcase. The box text
     * is trimmed before saving, so whitespace-only text never becomes a draft. Saving uses the
     * first address, so a thread needs at least one address here.
     */
    @Override
    public void onPause() {
        MessageHelper.markAsRead(
                getActivity().getApplicationContext(), conversationId, true);

        NinjaApplication.clearVisibleConversation(conversationId);

        super.onPause();

        String draftText = messageEdit.getText().toString();
        draftText = draftText.trim();

        if (conversationId != 0 && !draftText.isEmpty()) {
            MessageHelper.saveDraft(getActivity().getApplicationContext(),
                    draftText, conversationId, addresses.get(0), contactId);
        }
    }

    /**
     * Must follow finish or startActivity, because the transition override applies to the activity
     * change just requested. Compose screens slide down and threads slide right.
     */
    public final void animateExit() {
        if (conversationId == 0) {
            getActivity().overridePendingTransition(
                    R.anim.activity_anim_nothing,
                    R.anim.activity_anim_slide_down_exit);
        } else {
            getActivity().overridePendingTransition(
                    R.anim.activity_anim_slide_right_enter,
                    R.anim.activity_anim_slide_right_exit);
        }
    }

    /**
     * Returns true for every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing and then starting the main list activity makes home lead to the thread
                // list, whatever launched this screen.
                getActivity().finish();

                Intent intent = new Intent(getActivity(), NinjaSmsActivity.class);
                startActivity(intent);

                animateExit();
                break;
            case R.id.menu_item_contact_settings:
                Intent settingIntent;
                if (contactId > 0) {
                    // configure settings for a specific contact
                    settingIntent = new Intent(getActivity(), ContactPreferencesActivity.class);
                    settingIntent.putExtra("contactId", String.valueOf(contactId));
                } else {
                    settingIntent = new Intent(getActivity(), PreferencesActivity.class);
                }

                getActivity().startActivity(settingIntent);

                Analytics.trackEvent(getActivity(), "ui_action", "menu_item_press",
                        "contact_settings", 0L);
                break;
            case R.id.menu_item_open_window:
                Activity activity = getActivity();

                Intent openIntent = new Intent(getActivity(), SendToMessageActivity.class);
                openIntent.setAction(Intent.ACTION_SENDTO);

                // With no address no data URI is set. A group passes a placeholder "group" part
                // and carries its numbers in the addresses extra.
                int addrSize = addresses.size();

                if (addrSize > 1) {
                    // group conversations pass their addresses as an extra
                    openIntent.setData(Uri.fromParts("sms", "group", null));
                    openIntent.putStringArrayListExtra("addresses", addresses);
                } else if (addrSize == 1) {
                    // Updating uri with the recipients number
                    openIntent.setData(Uri.fromParts("sms", addresses.get(0), null));
                }

                openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(openIntent);

                Analytics.trackEvent(activity, "ui_action", "menu_item_press",
                        "open_window", 0L);

                // Keeps onDestroy from deleting this thread while it is open in the other window.
                deleteIfEmpty = false;

                activity.finish();
                animateExit();

                // tell showcaseview that I've shot it
                if (showcaseView.c.shotType == 1) {
                    SharedPreferences prefs = showcaseView.getContext().getSharedPreferences(
                            "showcase_internal", Context.MODE_PRIVATE);

                    if (prefs.getBoolean("hasShot" + showcaseView.b().showcaseId,
                            false)) {
                        break;
                    }
                }

                showcaseView.setHasShot();
                break;
            case R.id.menu_item_call:
                // Only a single-address thread can be called; otherwise the press does nothing.
                if (this.addresses != null && this.addresses.size() == 1) {
                    intent = CallIntents.buildCallIntent(this.addresses.get(0), true);
                    startActivity(intent);
                    Analytics.trackEvent(getActivity(), "ui_action", "menu_item_press", "call", 0L);
                }
                break;
        }

        return true;
    }

    // extras drawer button
    private ImageButton extrasButton;

    /**
     * A tap on the message box closes the emoji popup, and closes the extras drawer only when its
     * pager is null, so the keyboard gets the space.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                sendMessage();
                break;
            case R.id.extrasBtn:
                toggleExtras();
                Analytics.trackEvent(getActivity(), "ui_action", "button_press",
                        "extras_button_activity", 0L);
                break;
            case R.id.emojiBtn:
                toggleEmojiPanel();
                Analytics.trackEvent(getActivity(), "ui_action", "button_press",
                        "emoji_button_activity", 0L);
                break;
            case R.id.messageEdit:
                if (extrasDrawer.isOpen() && extrasDrawer.pager == null) {
                    toggleExtras();
                }

                if (emojiPopup.isShowing()) {
                    toggleEmojiPanel();
                }
                break;
        }
    }

    /**
     * In compose mode every typed number is checked after keypad letters are turned into digits.
     * The first bad one shows a toast and returns before any thread is created, and
     * reloadRecipients runs only when all pass. After sending, the box, the first draft, the
     * attachment and both panels are cleared.
     */
    private void sendMessage() {
        if (conversationId == 0) {
            Iterator<String> i = recipientsEditor.tokenizer.getNumbers().iterator();

            while (i.hasNext()) {
                String address = i.next();

                if (!PhoneNumberUtils.isWellFormedSmsAddress(
                        PhoneNumberUtils.convertKeypadLettersToDigits(address))) {
                    Toast.makeText(getActivity(), getString(R.string.invalid_number, address), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }

            reloadRecipients();
        }

        Activity activity = getActivity();

        String message = messageEdit.getText().toString();

        // append the app sharing footer as part of the message.
        if (appSharingMode) {
            // The URL is added only once: text that already contains it is sent unchanged.
            if (appSharingUrl != null && !message.contains(appSharingUrl)) {
                message += (" " + appSharingUrl);
            }
        } else {
            // append the footer if one is defined.
            String signature = Analytics.getSignature(getActivity(), contactId);
            message += signature;
        }

        // send the message to all of the addresses.
        MessageHelper.sendMessage(activity,
                conversationId, contactId, addresses, message, extrasDrawer.getAttachment(), isGroup,
                appSharingMode, false);

        messageEdit.setText("");

        // The draft is cleared only on the first send from this fragment, because draftCleared stays
        // true afterwards.
        if (!draftCleared) {
            // delete the current draft.
            MessageHelper.clearDraft(activity, conversationId);
            draftCleared = true;
        }

        // The sent picture is cleared, so the next message goes as plain text.
        setAttachment(null);

        if (extrasDrawer.isOpen()) {
            toggleExtras();
        }

        if (emojiPopup.isShowing()) {
            toggleEmojiPanel();
        }

        MessageHelper.markAsRead(
                getActivity().getApplicationContext(), conversationId, true);

        // In app sharing mode the caller gets the receiver count as its result and the screen
        // closes. The count includes duplicate numbers from the list.
        if (appSharingMode) {
            Intent intent = new Intent();

            // number of receivers.
            intent.putExtra("outputReceiverCount", addresses.size());

            Activity parentActivity = getActivity();
            if (parentActivity != null) {
                parentActivity.setResult(Activity.RESULT_OK, intent);
                parentActivity.finish();
            }
        }

        Analytics.trackEvent(getActivity(), "ui_action", "ime_action_send",
                "action_send_activity", 0L);
    }

    /**
     * The send action is consumed even while the button is disabled, so the keyboard does nothing
     * else with it. Other actions return false and keep their default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // The keyboard's send goes only where the send button would
            if (sendButton.isEnabled()) {
                sendMessage();
            }
            return true;
        }

        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * SmsManager.divideMessage splits the text into SMS parts. One part or none blanks the
     * counter. Otherwise it shows the last part's length over the part count. With exactly two
     * parts the unused room in the first part is subtracted. Example: parts of 153 and 17 chars
     * give limit 160, since 153 > 100, so 17 - (160 - 153) = 10 and "10 / 2" is shown. Three or
     * more parts show the raw last length, such as "40 / 3".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ArrayList<String> parts = SmsManager.getDefault().divideMessage(s.toString());

        final int size = parts.size();

        if (size <= 1) {
            charCount.setText("");
        } else {
            int remainder = parts.get(parts.size() - 1).length();
            if (size == 2) {
                int first = parts.get(0).length();
                int limit = (first > 100) ? 160 : 70;

                remainder -= (limit - first);
            }

            charCount.setText(remainder + " / " + parts.size());
        }
    }

    @Override
    public final void onEmojiconBackspace() {
        EmojiconsView.a(messageEdit);
    }

    /**
     * After the insert, SpanUtils.addEmojis restyles the box text so emoji are drawn at the
     * current text size.
     */
    @Override
    public final void onEmojiconClicked(Emojicon emoji) {
        EmojiconsView.a(messageEdit, emoji);
        SpanUtils.addEmojis(getActivity(), messageEdit.getText(), (int) messageEdit.getTextSize(), true);
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        toggleSelection(position);
        return true;
    }

    /**
     * selectedItems only holds true entries: an unselected position is deleted, not set to false,
     * so size() is the number selected. Going from 0 to 1 starts the action mode, and going back
     * to 0 finishes it. The title shows the count, such as "3 selected". A new mode only starts
     * when actionMode is null, and setActionMode lets other code reset it.
     */
    private void toggleSelection(int position) {
        boolean selectItem = !adapter.selectedItems.get(position);

        if (selectItem) {
            adapter.selectedItems.put(position, true);
        } else {
            adapter.selectedItems.delete(position);
        }

        adapter.notifyDataSetChanged();

        boolean hasCheckedItems = this.adapter.selectedItems.size() > 0;

        if (hasCheckedItems && actionMode == null) {
            // there are some selected items, start the actionMode
            actionMode = getSherlockActivity().startActionMode(
                    new ConversationActionModeCallback(this));
        } else if (!hasCheckedItems && actionMode != null) {
            // there no selected items, finish the actionMode
            actionMode.finish();
        }

        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(this.adapter.selectedItems.size()) + " selected");
            actionMode.invalidate();
        }
    }

    /**
     * Results for another conversationId, such as a task started before reloadRecipients changed
     * the thread, are ignored except for re-enabling send. A name gives a title plus the number as
     * subtitle; no name shows the number as title. A null photo falls back to the default logo.
     */
    @Override
    public final void onContactLoaded(Contact contact, int conversationId) {
        if (this.conversationId == conversationId) {
            contactId = contact.id;

            if (!TextUtils.isEmpty(contact.name)) {
                String name = contact.name;
                String number = contact.number;

                title = name;

                if (!TextUtils.isEmpty(title) && getSherlockActivity() != null) {
                    ActionBar supportActionBar = getSherlockActivity().getSupportActionBar();
                    supportActionBar.setDisplayShowTitleEnabled(true);
                    supportActionBar.setTitle(name);
                    supportActionBar.setSubtitle(number);
                }
            } else {
                setActionBarTitle(contact.number);
            }

            setActionBarLogo(contact.photo);

            // Clear the notifications for this address.
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent("com.melsarix.sms.CLEAR_NOTIFICATION");
                // Named for this package, so that the manifest's receiver gets it on Android 8 and later.
                intent.setPackage(activity.getPackageName());
                intent.putExtra("contact_id", contact.id);
                intent.putExtra("contact_name", contact.name);
                intent.putExtra("number", contact.number);

                // The clear-notification broadcast is built either way but only sent when the
                // preference allows it.
                if (Analytics.shouldClearNotifications(activity)) {
                    activity.sendBroadcast(intent);
                }
            }
        }

        // Outside the id check, so send is enabled even by a result for another thread.
        sendButton.setEnabled(true);
    }

    /**
     * Used for threads with more than one address: it shows the given title and the default logo,
     * then allows sending.
     */
    @Override
    public final void onContactsLoaded(LinkedHashMap<String, String> preloadedNames,
                                       String title, int contactCount) {
        this.title = title;

        if (!TextUtils.isEmpty(this.title) && getSherlockActivity() != null) {
            ActionBar supportActionBar = getSherlockActivity().getSupportActionBar();
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(title);
        }

        setActionBarLogo(null);

        sendButton.setEnabled(true);
    }

    /**
     * Returns null once the fragment is detached from its activity.
     */
    @Override
    public final Context getHostContext() {
        return getActivity();
    }

    /**
     * The field is updated even when the title is empty or no activity is attached; the action bar
     * changes only when both allow it.
     */
    private void setActionBarTitle(String title) {
        this.title = title;

        if (!TextUtils.isEmpty(title) && getSherlockActivity() != null) {
            ActionBar supportActionBar = getSherlockActivity().getSupportActionBar();
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(title);
        }
    }

    /**
     * Without an activity nothing happens. A null bitmap is replaced by a drawable resource chosen
     * by ContactPhotoPicker.nextPhotoRes, and both cases are shown as CircleBitmapDrawable.
     */
    private void setActionBarLogo(Bitmap bitmap) {
        if (getSherlockActivity() != null) {
            if (bitmap != null) {
                getSherlockActivity().getSupportActionBar()
                        .setLogo(new CircleBitmapDrawable(bitmap));
            } else {
                // get back to the default logo.
                bitmap = BitmapFactory.decodeResource(
                        getResources(), ContactPhotoPicker.nextPhotoRes(getActivity()));
                getSherlockActivity().getSupportActionBar().setLogo(
                        new CircleBitmapDrawable(bitmap));
            }
        }
    }

    /**
     * The emoji popup is closed before the drawer opens, so only one panel covers the input. The
     * drawer gets the thread id and extrasListener for its callbacks.
     */
    public void toggleExtras() {
        if (extrasDrawer.isOpen()) {
            extrasDrawer.close();
        } else {
            if (emojiPopup.isShowing()) {
                toggleEmojiPanel();
            }

            extrasDrawer.open(conversationId, false, extrasListener);
        }
    }

    /**
     * While the keyboard is up, the placeholder stays at 0 and the popup covers the keyboard area.
     * Without the keyboard, the placeholder grows to emojiHeight, lifting the input above the
     * popup, which is placed at the bottom of the root window. Dismissing collapses the
     * placeholder again.
     */
    public void toggleEmojiPanel() {
        if (!emojiPopup.isShowing()) {
            emojiPopup.setHeight(emojiHeight);

            LayoutParams params = emojiContainer.getLayoutParams();

            if (keyboardShown) {
                params.height = 0;
            } else {
                params.height = emojiHeight;
            }

            emojiContainer.setLayoutParams(params);
            emojiPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else {
            LayoutParams params = emojiContainer.getLayoutParams();
            params.height = 0;
            emojiContainer.setLayoutParams(params);
            emojiPopup.dismiss();
        }
    }

    /**
     * Request codes 1 and 2 deliver a picked item: a cancel clears any pending URI, and a success
     * stores the result URI only if none is pending. Any other code leaves pending as it is, so
     * with nothing pending the attachment is cleared below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode != Activity.RESULT_OK) {
                    pendingAttachment.set(null);
                } else {
                    boolean doSet = (pendingAttachment.get() == null && data != null);

                    if (doSet) {
                        pendingAttachment.set(data.getData());
                    }
                }
                break;
        }

        setAttachment(pendingAttachment.get());

        pendingAttachment.set(null);
        extrasDrawer.setIsPendingAttachment(false);
    }

    /**
     * The character counter is hidden while something is attached and shown again when the
     * attachment is removed. A new attachment also makes a closed drawer visible.
     */
    private void setAttachment(Uri uri) {
        if (uri != null) {
            extrasDrawer.setAttachment(uri);
            charCount.setVisibility(View.INVISIBLE);
        } else {
            // there is no attachment
            extrasDrawer.setAttachment(null);
            charCount.setVisibility(View.VISIBLE);
        }

        if (uri != null && !extrasDrawer.isOpen()) {
            extrasDrawer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the thread's messages newest first, capped at 300 rows by the LIMIT appended to the
     * sort order, so older messages past the 300 newest are not shown.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Uri.parse("content://mms-sms/conversations/" + conversationId);

        return new CursorLoader(getActivity(),
                uri,
                MessageProjections.CONVERSATION_PROJECTION,
                null,
                null,
                "normalized_date DESC LIMIT 300"
        );
    }

    /**
     * Drops the adapter's cursor so it no longer points at data the loader has released.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu apply the theme's icons. Each theme part is
     * applied only when present, otherwise the layout's own drawable stays.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void applyTheme() {
        SherlockFragmentActivity activity = getSherlockActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }

        Resources resources = getResources();

        if (theme.sendBackground != null) {
            // The nine-patch chunk from the bitmap gives both the stretch data and, parsed at the
            // app's density, the padding for the send container.
            byte[] bytes = theme.sendBackground.getNinePatchChunk();

            sendContainer.setBackgroundDrawable(
                    new NinePatchDrawable(theme.sendBackground, bytes,
                            NinePatchUtils.parseChunk(bytes, NinjaApplication.density).padding, null));
        }

        if (theme.extrasIcon != null) {
            extrasButton.setImageBitmap(theme.extrasIcon);
        }

        if (theme.sendIcon != null) {
            // setAutoMirrored needs API 19, hence the KitKat check; in a right-to-left layout it
            // flips the send arrow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && resources.getBoolean(R.bool.isRtl)) {
                BitmapDrawable drawable = new BitmapDrawable(resources, theme.sendIcon);
                drawable.setAutoMirrored(true);
                sendButton.setImageDrawable(drawable);
            } else {
                sendButton.setImageBitmap(theme.sendIcon);
            }
        }

        if (theme.emojiIcon != null && theme.emojiPressedIcon != null) {
            StateListDrawable states = new StateListDrawable();

            BitmapDrawable pressed = new BitmapDrawable(resources, theme.emojiPressedIcon);

            // StateListDrawable takes the first matching state, so the empty default state must be
            // added last. Pressed and focused share one bitmap.
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{android.R.attr.state_focused}, pressed);
            states.addState(new int[]{},
                    new BitmapDrawable(resources, theme.emojiIcon));

            emojiButton.setImageDrawable(states);
        } else if (theme.emojiIcon != null) {
            emojiButton.setImageBitmap(theme.emojiIcon);
        }

        if (theme.buttonBackground != null) {
            // Each button gets its own drawable from the constant state, so a press on one button
            // does not change the other's background.
            extrasButton.setBackgroundDrawable(theme.buttonBackground.getConstantState().newDrawable());
            emojiButton.setBackgroundDrawable(theme.buttonBackground.getConstantState().newDrawable());
        }

        // setup the extras drawer with theme resources.
        extrasDrawer.applyTheme(theme.extrasTabBackground, theme.extrasTabSelected, theme.buttonBackground,
                ThemeManager.getThemeColor("extras_background",
                        resources.getColor(R.color.extras_background)));
    }

    /**
     * The static accessors below let the separate listener and callback classes read and change
     * this fragment's private state.
     */
    public static ActionMode getActionMode(ConversationFragment fragment) {
        return fragment.actionMode;
    }

    public static void setActionMode(ConversationFragment fragment, ActionMode actionMode) {
        fragment.actionMode = actionMode;
    }

    public static ConversationAdapter getAdapter(ConversationFragment fragment) {
        return fragment.adapter;
    }

    public static void toggleMessageSelection(ConversationFragment fragment, int position) {
        fragment.toggleSelection(position);
    }

    /**
     * Records whether the keyboard is up for toggleEmojiPanel. The height is only taken when shown
     * is true, and even then updateKeyboardHeight ignores 100 px or less.
     */
    public static void onKeyboardLayout(ConversationFragment fragment, boolean shown, int height) {
        fragment.keyboardShown = shown;
        if (shown) {
            fragment.updateKeyboardHeight(height);
        }
    }
}
