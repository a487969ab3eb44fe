package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.melsarix.sms.ui.fragment.ConversationFragment;

/**
 * Looks up the contact of a one-to-one conversation (name, id, photo) in the background.
 * Smallest form for the conversation screen; the conversation list's owner completes it.
 */
public class ContactPhotoLoadTask extends AsyncTask<Void, Void, Contact> {
    private final ConversationFragment listener;
    private final Context context;
    private final int conversationId;
    private final String address;

    public ContactPhotoLoadTask(ConversationFragment listener, int conversationId, String address, boolean cached) {
        this.listener = listener;
        this.context = listener.getHostContext().getApplicationContext();
        this.conversationId = conversationId;
        this.address = address;
    }

    @Override
    protected Contact doInBackground(Void... params) {
        return ContactLookup.lookup(context, address);
    }

    @Override
    protected void onPostExecute(Contact contact) {
        listener.onContactLoaded(contact, conversationId);
    }
}
