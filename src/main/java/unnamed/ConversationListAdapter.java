/*
 * Binds conversation-thread cursor rows to list items. newView inflates a row and stores a holder
 * in its tag, and bindView fills the date, snippet, count, names and contact badge through that
 * holder. Theme colours are read at construction or in refreshColors, which also starts a
 * ThreadBackgroundTask whose results come back through onBackgroundLoaded and are applied on the
 * next bind. Badge photos live in the application photo cache, keyed by thread id. A row whose
 * thread has no entry in ConversationsFragment.threadNames starts an async contact or names
 * lookup.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.data.ContactList;
import com.melsarix.sms.ui.fragment.ConversationsFragment;
import com.melsarix.sms.ui.view.FontedTextView;
import com.melsarix.widget.SvgMaskedQuickContactBadge;

import java.util.ArrayList;

public final class ConversationListAdapter extends CursorAdapter implements AdapterHost
{
    private final LayoutInflater inflater;
    private ThreadBackgroundTask backgroundLoader;
    private int titleColor;
    private int unreadTitleColor;
    private int dateColor;
    private int countColor;
    private int snippetColor;

    /**
     * Stores a badge photo for a thread under its id as a string. With nothing cached, the given
     * bitmap is stored, or a freshly picked placeholder if the bitmap is null. With a photo
     * already cached, a non-null bitmap replaces it and a null one leaves the old photo in place.
     */
    public static void cacheContactPhoto(Context context, int threadId, Bitmap contactPhotoBitmap)
    {
        Bitmap cachedPhoto = getCachedPhoto(threadId);
        if (cachedPhoto == null) {
            if (contactPhotoBitmap == null) {
                contactPhotoBitmap = BitmapFactory.decodeResource(context.getResources(), ContactPhotoPicker.nextPhotoRes(context));
            }
            NinjaApplication.getPhotoCache().put(String.valueOf(threadId), contactPhotoBitmap);
        }
        else if (contactPhotoBitmap != null) {
            NinjaApplication.getPhotoCache().remove(String.valueOf(threadId));
            NinjaApplication.getPhotoCache().put(String.valueOf(threadId), contactPhotoBitmap);
        }
    }

    /**
     * Returns null when the thread has no cached photo.
     */
    private static Bitmap getCachedPhoto(Integer threadId) {
    	return (Bitmap) NinjaApplication.getPhotoCache().get(String.valueOf(threadId));
    }
    
    public ConversationListAdapter(Context context, Cursor cursor, boolean autoRequery)
    {
        // The adapter starts without a cursor; the cursor and autoRequery arguments are not used
        // here.
        super(context, null, false);
        inflater = LayoutInflater.from(context);

        AppTheme.initialize(context);
        Resources resources = context.getResources();
        // With a theme applied, refreshColors also starts the background loader. Otherwise only
        // resource colours are used and no loader exists, so bindView skips theme backgrounds and
        // badge shapes.
        if (ThemeManager.isThemeApplied()) {
            refreshColors();
        } else {
            titleColor = resources.getColor(R.color.conversation_list_title);
            unreadTitleColor = resources.getColor(R.color.conversation_list_title_unread);
            dateColor = resources.getColor(R.color.conversation_list_title);
            countColor = resources.getColor(R.color.conversation_list_snippet);
            snippetColor = resources.getColor(R.color.conversation_list_snippet);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void refreshColors() {
		// The loader is created once and reused. An AsyncTask can run only once, so it is started
		// only while still PENDING, and later calls just reread the colours.
		if (backgroundLoader == null) {
			backgroundLoader = new ThreadBackgroundTask(this);
		}
		if (backgroundLoader.getStatus() == AsyncTask.Status.PENDING) {
			// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
			// this load run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				backgroundLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				backgroundLoader.execute();
			}
		}
        Resources resources = mContext.getResources();
		// Each colour falls back to its resource value when the theme lacks the key. The date
		// colour defaults to the title colour, and the count colour defaults to the snippet
		// colour.
		titleColor = ThemeManager.getThemeColor("conversation_list_title", resources.getColor(R.color.conversation_list_title));
        unreadTitleColor = ThemeManager.getThemeColor("conversation_list_title_unread", resources.getColor(R.color.conversation_list_title_unread));
        dateColor = ThemeManager.getThemeColor("conversation_list_date", resources.getColor(R.color.conversation_list_title));
        countColor = ThemeManager.getThemeColor("conversation_list_count", resources.getColor(R.color.conversation_list_snippet));
        snippetColor = ThemeManager.getThemeColor("conversation_list_snippet", resources.getColor(R.color.conversation_list_snippet));     
        ThemeManager.getThemeColor("conversation_list_unread_indicator", resources.getColor(R.color.conversation_list_unread_indicator));
		// Rebinds the visible rows so the new colours show.
		notifyDataSetChanged();
	}
    
    @Override
    public final Context getContext() {
    	return mContext;
    }
    
    @Override
    public final void onBackgroundLoaded() {
    	// Called after the loader finishes, and rows are rebound only if a background or badge
    	// shape was actually loaded. backgroundLoader is non-null here because only refreshColors
    	// creates the task that calls back.
    	if (backgroundLoader.backgroundDrawable != null || backgroundLoader.badgeShape != null) {
    		notifyDataSetChanged();
    	}
    }
    
    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        // Cursor columns are 0 thread id, 1 date, 2 message body, 3 count, 4 recipient ids and 5
        // read flag, where 0 means unread.
        ConversationItemHolder itemHolder = (ConversationItemHolder)view.getTag();
        long date = cursor.getLong(1);
        itemHolder.threadId = cursor.getInt(0);

        // set background
        if (backgroundLoader != null && backgroundLoader.backgroundDrawable != null) {
            // Each row gets its own drawable built from the shared constant state, so a pressed
            // state on one row does not show on the others.
            itemHolder.container.setBackgroundDrawable(backgroundLoader.backgroundDrawable.getConstantState().newDrawable());
        }	

        // set svg
        if (backgroundLoader != null && backgroundLoader.badgeShape != null) {
        	SvgMaskedQuickContactBadge badge = itemHolder.badge;
        	SvgShape shape = backgroundLoader.badgeShape;
        	// Only a changed shape triggers a redraw of the badge.
        	if (badge.shape != shape) {
        		badge.shape = shape;
        		badge.invalidate();
        	}
        }
        
        // set date
        itemHolder.dateView.setTypeface(FontLoader.getTypeface(3));
        itemHolder.dateView.setText(DateUtils.getRelativeTimeSpanString(context, date, false));
        itemHolder.dateView.setTextColor(dateColor);
        
        // set snippet
        String snippet = MessageHelper.formatBody(cursor.getString(2), String.valueOf(date));
        itemHolder.snippetView.setTypeface(FontLoader.getTypeface(1));
        // A null body shows as empty text, and spans are sized to the snippet view's text size.
        SpannableStringBuilder builder = new SpannableStringBuilder(snippet != null ? snippet : "");
        SpanUtils.applySpans(mContext, builder, (int)itemHolder.snippetView.getTextSize(), true);
        itemHolder.snippetView.setText(builder);
        itemHolder.snippetView.setTextColor(snippetColor);
        
        // set read/unread
        if (cursor.getInt(5) == 0) {
        	itemHolder.nameView.setTypeface(FontLoader.getTypeface(6));
        	itemHolder.nameView.setTextColor(unreadTitleColor);
		}
        else {
            itemHolder.nameView.setTypeface(FontLoader.getTypeface(3));
            itemHolder.nameView.setTextColor(titleColor);
        }

        // set count
        itemHolder.countView.setText(cursor.getInt(3) + "");
        itemHolder.countView.setTextColor(countColor);

        // Clears any contact bound to a recycled row before the recipient-specific binding below.
        itemHolder.badge.assignContactUri(null);

        // recipient list/names
        String recipientIds = cursor.getString(4);
        ContactList contactList = ContactList.getByIds(recipientIds, false);
        ArrayList<String> numbers = new ArrayList<String>();
        String recipients = "";
        for (Contact rec : contactList) {
            recipients += rec.number + ", ";
            numbers.add(rec.number);
        }
        // Trims the trailing separator: numbers 123 and 456 give "123, 456, " and then "123, 456".
        // With no recipients, the length check keeps the cut at 0 and the text is empty.
        recipients = recipients.substring(0, recipients.length() - 2 < 0 ? 0 : recipients.length() - 2);
        // A known thread name wins; otherwise the joined numbers are shown.
        itemHolder.nameView.setText(ConversationsFragment.threadNames.get(itemHolder.threadId, recipients));
        itemHolder.recipientNumbers = numbers;
    	int pos = ConversationsFragment.threadNames.indexOfKey(itemHolder.threadId);
        // Only threads with no name entry yet start a lookup task, so rebinding a named row does
        // not load again.
        boolean loadContact = pos < 0;
        // A single recipient binds the badge to that phone number and loads the contact photo,
        // while group threads resolve recipient names instead.
        if (contactList.size() == 1) {
        	 

            // fetch contact
            Contact rec = contactList.get(0);
            String number = rec.number;
            itemHolder.badge.assignContactFromPhone(number, true);        	
            Bitmap cachedPhoto = getCachedPhoto(itemHolder.threadId);
           
            // set contact photo
            if (cachedPhoto != null) {
        		itemHolder.badge.setImageBitmap(cachedPhoto);
            }
            else {
                Bitmap contactPhotoBitmap = BitmapFactory.decodeResource(context.getResources(), ContactPhotoPicker.nextPhotoRes(context));
                itemHolder.badge.setImageBitmap(contactPhotoBitmap);
                cacheContactPhoto(context, itemHolder.threadId, contactPhotoBitmap);
            }
            
            if (loadContact) {
            	// fetch contact photo
            	(new ContactPhotoLoadTask(itemHolder, itemHolder.threadId, number, rec)).execute();            
            }
        }
        else {
            Bitmap cachedPhoto = getCachedPhoto(itemHolder.threadId);
            
            // set contact photo
            if (cachedPhoto != null) {
        		itemHolder.badge.setImageBitmap(cachedPhoto);
            }
            else {
                Bitmap contactPhotoBitmap = BitmapFactory.decodeResource(context.getResources(), ContactPhotoPicker.nextPhotoRes(context));
                cacheContactPhoto(context, itemHolder.threadId, contactPhotoBitmap);
                itemHolder.badge.setImageBitmap(contactPhotoBitmap);
            }
            
            if (loadContact) {
            	// fetch contact photo
                (new RecipientNamesTask(mContext, itemHolder, itemHolder.recipientNumbers, itemHolder.threadId)).execute();
            }
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // The row is inflated against the parent for its layout params but not attached. The
        // holder in the tag lets bindView skip view lookups.
        View view = inflater.inflate(R.layout.list_item_conversation, parent, false);

        ConversationItemHolder itemHolder = new ConversationItemHolder();
        itemHolder.container = view.findViewById(R.id.itemContainer);
        itemHolder.nameView = (FontedTextView)view.findViewById(R.id.contact_name);
        itemHolder.dateView = (FontedTextView)view.findViewById(R.id.date);
        itemHolder.snippetView = (FontedTextView)view.findViewById(R.id.snippet);
        itemHolder.countView = (FontedTextView)view.findViewById(R.id.count);
        itemHolder.badge = (SvgMaskedQuickContactBadge)view.findViewById(R.id.image);
        
        itemHolder.context = mContext;
        view.setTag(itemHolder);

        return view;
    }


}
