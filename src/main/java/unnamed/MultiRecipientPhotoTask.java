package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melsarix.sms.ui.fragment.ConversationFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Looks up the names of a group conversation's recipients; the title joins them.
 * Smallest form for the conversation screen; the conversation list's owner completes it.
 */
public class MultiRecipientPhotoTask extends AsyncTask<Void, Void, LinkedHashMap<String, String>> {
    private final Context context;
    private final ConversationFragment listener;
    private final ArrayList<String> addresses;

    public MultiRecipientPhotoTask(Context context, ConversationFragment listener, ArrayList<String> addresses,
                                   int conversationId) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.addresses = addresses;
    }

    @Override
    protected LinkedHashMap<String, String> doInBackground(Void... params) {
        LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
        for (String address : addresses) {
            Contact contact = ContactLookup.lookup(context, address);
            names.put(address, TextUtils.isEmpty(contact.name) ? address : contact.name);
        }
        return names;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> names) {
        listener.onContactsLoaded(names, TextUtils.join(", ", names.values()), names.size());
    }
}
