/*
 * Shows the conversation list. A CursorLoader reads it from the mms-sms conversations provider,
 * newest first, hands it to the adapter in onLoadFinished and takes it back on reset. A tap opens
 * SendToMessageActivity with an sms URI, using "group" plus an addresses extra when a row has
 * several numbers, then runs OpenedConversationTask on a background thread. The options menu
 * builds the compose dialog once and reuses it. Its RecipientsEditor, watcher and listeners all
 * hold this fragment, and updatePositiveButton enables Compose only when at least one number is
 * entered. The other items start the store, settings, a social page, email and share, and each one
 * logs an event.
 */
package com.melsarix.sms.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melsarix.sms.R;
import com.melsarix.sms.data.ContactList;
import com.melsarix.sms.ui.PreferencesActivity;
import com.melsarix.sms.ui.SendToMessageActivity;
import com.melsarix.sms.ui.view.chips.RecipientsEditor;
import com.melsarix.sms.utils.DatabaseConstants;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ComposeClickListener;
import unnamed.ComposeDismissListener;
import unnamed.ConversationItemHolder;
import unnamed.ConversationItemLongClickListener;
import unnamed.ConversationListAdapter;
import unnamed.OpenedConversationTask;
import unnamed.PremiumChecker;
import unnamed.RecipientsAdapter;
import unnamed.RecipientsContextMenuListener;
import unnamed.RecipientsTextWatcher;
import unnamed.Store;

/**
 * Conversations Fragment.  Displays a list of conversations.
 *
 */

public class ConversationsFragment extends SherlockListFragment
	implements LoaderCallbacks {
    
    /** Names found for threads, by thread id; rows show them in place of the numbers. */
    public static SparseArray<String> threadNames = new SparseArray<String>();

    /**
     * Created in onActivityCreated with no cursor. Rows appear only after onLoadFinished swaps one
     * in.
     */
    private ConversationListAdapter adapter;
    
    /**
     * Stays null until the first compose press. updatePositiveButton reads its button, so it must
     * not be called before then.
     */
    private AlertDialog composeDialog = null;
    /**
     * Replaced by a new Store on every store menu press.
     */
    private Store store = null;
    
    /**
     * Set together with composeDialog and reached by helper classes through getRecipientsEditor.
     */
    private RecipientsEditor recipientsEditor = null;
            
	/**
	 * Built once per fragment, so the same listener and watcher are attached to the editor when
	 * the dialog is first created.
	 */
	private final View.OnCreateContextMenuListener contextMenuListener
		= new RecipientsContextMenuListener(this);
    
    private final TextWatcher recipientsWatcher = new RecipientsTextWatcher(this);
    
    public static void noOp() {}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        setEmptyText("No conversations");
        
        adapter = new ConversationListAdapter(getActivity(), null, false);
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(new ConversationItemLongClickListener(this));
        // Hides the list and shows progress until the loader delivers its first cursor.
        setListShown(false);

        //Set up menu
        setHasOptionsMenu(true);

        //Load the data
        getLoaderManager().initLoader(0, null, this);
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The simple=true query is passed to the provider as given, and "date DESC" puts the
        // newest conversation first.
        return new CursorLoader(getActivity(),
                Uri.parse("content://mms-sms/conversations/?simple=true"),
                DatabaseConstants.CONVERSATION_PROJECTION, null, null, "date DESC");
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_conversations, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent i = new Intent(getActivity(), SendToMessageActivity.class);
        i.setAction(Intent.ACTION_SENDTO);
        // The row tag must be a ConversationItemHolder. The single-number branch reads index 0, so
        // each row is expected to carry at least one number.
        ArrayList<String> addresses = ((ConversationItemHolder) v.getTag()).recipientNumbers;
        
        // Two numbers give the URI sms:group with both numbers in the addresses extra. One number
        // gives sms:<number> with no extra.
        if (addresses.size() > 1) {
            i.setData(Uri.fromParts("sms", "group", null));
            i.putStringArrayListExtra("addresses", addresses);
        } else {
            i.setData(Uri.fromParts("sms", addresses.get(0), null));
        }
        getActivity().startActivity(i);

        // Started after the activity launch, on its own thread, so the click handler does not wait
        // for it.
        new Thread(new OpenedConversationTask(this, v)).start();
    }
    
    @Override
    public void onLoadFinished(Loader loader, Object rawData) {
        Cursor data = (Cursor) rawData;
        
        adapter.swapCursor(data);
        
        //The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }
    
    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        adapter.swapCursor(null);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        
        switch (item.getItemId()) {
            case R.id.compose:
                // Only the first press builds the dialog. Later presses show the same dialog and
                // the same editor instance.
                if (composeDialog == null) {
                    //Inflate dialog view
                    View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_compose_recipients, null);
                    
                    //Recipients editor
                    recipientsEditor = (RecipientsEditor) v.findViewById(R.id.editor);
                    recipientsEditor.setAdapter(new RecipientsAdapter(getActivity()));
                    recipientsEditor.populate(new ContactList());
                    recipientsEditor.setOnCreateContextMenuListener(contextMenuListener);
                    recipientsEditor.addTextChangedListener(recipientsWatcher);
                    
                    //Build composition dialog
                    composeDialog = new AlertDialog.Builder(getActivity())
                        .setView(v)
                        .setTitle(R.string.compose_title)
                        .setPositiveButton(R.string.compose, new ComposeClickListener(this, getActivity()))
                        .create();
                    
                    composeDialog.setOnDismissListener(new ComposeDismissListener(this));
                }
                // Shown before updatePositiveButton runs because AlertDialog buttons are only
                // available once the dialog has been shown. The count of numbers already entered
                // then sets the Compose button's state.
                composeDialog.show();
                updatePositiveButton(recipientsEditor.tokenizer.getNumbers().size());
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard open so recipients can be typed at once.
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                
                AppUtils.trackEvent(getActivity(), "ui_action", "menu_item_press", "compose_menu_item", 1L);
                
                break;
                
            case R.id.store:
                store = new Store(getActivity());
                store.open();
                
                AppUtils.trackEvent(getActivity(), "ui_action", "menu_item_press", "store_menu_item", 1L);
                break;
            
            case R.id.advanced:
                i = new Intent(getActivity(), PreferencesActivity.class);
                startActivity(i);

                AppUtils.trackEvent(getActivity(), "ui_action", "menu_item_press", "advanced_settings_menu_item", 0L);
                break;

            case R.id.facebook:
                String url = "https://www.facebook.example/exampleapp";
                String pageId = "PAGE_ID";
                Intent likePageIntent;
                
                // getPackageInfo throws when that package is not installed. The catch then falls
                // back to opening the web URL in a browser.
                try {
                    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    likePageIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + pageId));
                } catch (Exception e) {
                    likePageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                
                startActivity(likePageIntent);
                
                AppUtils.trackEvent(getActivity(), "ui_action", "menu_item_press", "facebook_menu_item", 0L);
                break;
            
            case R.id.email:
                //Check for premium
                int emailStringId = R.string.contact_email_p;
                // The premium address is the default and is swapped for the free one when
                // PremiumChecker reports no premium.
                if (!PremiumChecker.isPremium(getActivity())) {
                    emailStringId = R.string.contact_email_f;
                }
                
                //Build email intent
                Intent appIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the handlers offered to mail apps.
                appIntent.setType("message/rfc822");
                appIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    getString(emailStringId)
                });
                appIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                appIntent.putExtra(Intent.EXTRA_TEXT, "");
                
                //Start email intent
                try {
                    // If no app handles the intent, the exception is caught and a toast is shown
                    // instead of crashing.
                    startActivity(appIntent);
                } catch (Exception ignored) {
                    Toast.makeText(getActivity(), R.string.no_email_error, Toast.LENGTH_SHORT).show();
                }
                
                AppUtils.trackEvent(getActivity(), "ui_action", "menu_item_press", "email_menu_item", 0L);

                break;
            
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                
                try {
                    // Wrapped in a chooser, so the user picks the target app every time.
                    startActivity(Intent.createChooser(shareIntent, getActivity().getString(R.string.spread_word_menu)));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.no_share_error, Toast.LENGTH_SHORT).show();
                }
                
                AppUtils.trackEvent(getActivity(), "ui_action", "menu_item_press", "share_menu_item", 0L);
                break;
        }
        
        // Returns true for every item id, including ids no case handles, so the menu event is
        // never passed on.
        return true;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so premium users never see the store item.
        if (PremiumChecker.isPremium(getActivity())) {
            menu.removeItem(R.id.store);
        }
        super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Enables the positive button when num is positive, so 0 disables it and 3 enables it. It
     * needs composeDialog to be built.
     */
    public void updatePositiveButton(int num) {
        Button positive = composeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        
        if (num > 0) {
            positive.setEnabled(true);
        } else {
            positive.setEnabled(false);
        }
    }
    
    /**
     * Static accessor for helpers that hold a fragment reference. It returns null until the
     * compose dialog has been built once.
     */
    public static RecipientsEditor getRecipientsEditor(ConversationsFragment conversationsFragment) {
        return conversationsFragment.recipientsEditor;
    }
}
