/*
 * Resolves each number of a thread to a display name on a background thread. It then reports the
 * names to a listener on the main thread, keyed by number in input order.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Looks up the names of a group thread's numbers off the main thread. */
public final class RecipientNamesTask extends AsyncTask<Void, Void, LinkedHashMap<String, String>> {
    private final Context context;
    private final ContactLoadListener listener;
    private final ArrayList<String> numbers;

    public RecipientNamesTask(Context context, ContactLoadListener listener, ArrayList<String> numbers, int threadId) {
        this.context = context;
        this.listener = listener;
        // Copied so that later changes to the caller's list don't affect the lookup.
        this.numbers = new ArrayList<String>(numbers);
    }

    @Override
    protected LinkedHashMap<String, String> doInBackground(Void... params) {
        LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
        for (String number : numbers) {
            Contact contact = ContactLookup.lookup(context, number);
            // Falls back to the number when the contact has no name; a repeated number keeps its
            // first position and counts once.
            names.put(number, TextUtils.isEmpty(contact.name) ? number : contact.name);
        }
        return names;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, String> names) {
        // For numbers A and B where only A is named Ann, the label is "Ann, B" and the count is 2.
        listener.onContactsLoaded(names, TextUtils.join(", ", names.values()), names.size());
    }
}
