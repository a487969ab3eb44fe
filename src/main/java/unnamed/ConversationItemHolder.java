/*
 * Holds one conversation row's views and the thread the row currently shows, and receives contact
 * lookups for it. A single-contact result is always stored in ConversationsFragment.threadNames
 * and the photo cache. It is written to the views only while the holder still shows that thread,
 * because list rows are recycled while lookups run.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melsarix.sms.ui.fragment.ConversationsFragment;
import com.melsarix.sms.ui.view.FontedTextView;
import com.melsarix.widget.SvgMaskedQuickContactBadge;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The views of a conversation row and the thread it shows; takes the contact lookups' results. */
public final class ConversationItemHolder implements ContactLoadListener {
    public View container;
    public FontedTextView nameView;
    public FontedTextView dateView;
    public FontedTextView snippetView;
    public FontedTextView countView;
    public SvgMaskedQuickContactBadge badge;
    public Context context;
    public int threadId;
    /** The thread's recipient numbers. */
    public ArrayList<String> recipientNumbers;

    @Override
    public Context getHostContext() {
        return context;
    }

    /** The name is kept for the thread; a recycled row showing another thread is left alone. */
    @Override
    public void onContactLoaded(Contact contact, int threadId) {
        // An empty or null name falls back to the number, so the thread always gets a label.
        ConversationsFragment.threadNames.put(threadId, TextUtils.isEmpty(contact.name) ? contact.number : contact.name);
        if (contact.photo != null) {
            ConversationListAdapter.cacheContactPhoto(context, threadId, contact.photo);
        }
        if (this.threadId == threadId) {
            nameView.setText(ConversationsFragment.threadNames.get(threadId));
            if (contact.photo != null) {
                badge.setImageBitmap(contact.photo);
            }
        }
    }

    @Override
    public void onContactsLoaded(LinkedHashMap<String, String> names, String title, int count) {
        // A group result applies only when the lookup's numbers, in insertion order, equal this
        // row's recipients in the same order. A row reused for another thread fails the test, and
        // unlike a single-contact result, the title is then not stored.
        if (recipientNumbers != null && recipientNumbers.equals(new ArrayList<String>(names.keySet()))) {
            ConversationsFragment.threadNames.put(threadId, title);
            nameView.setText(title);
        }
    }
}
