/*
 * Runs ContactLookup on a worker thread and hands the result to the listener on the main thread,
 * together with the thread id the task was started for.
 */
package unnamed;

import android.os.AsyncTask;

/** Looks up a thread's single contact (name and photo) off the main thread. */
public final class ContactPhotoLoadTask extends AsyncTask<Void, Void, Contact> {
    private final ContactLoadListener listener;
    private final int threadId;
    private final String number;

    public ContactPhotoLoadTask(ContactLoadListener listener, int threadId, String number, Contact contact) {
        this.listener = listener;
        this.threadId = threadId;
        // A given contact's number takes precedence over the number argument.
        this.number = contact != null ? contact.number : number;
    }

    public ContactPhotoLoadTask(ContactLoadListener listener, int threadId, String number, boolean canBlock) {
        this(listener, threadId, number, null);
    }

    @Override
    protected Contact doInBackground(Void... params) {
        // lookup never returns null, so the listener always gets a contact, matched or not.
        return ContactLookup.lookup(listener.getHostContext(), number);
    }

    @Override
    protected void onPostExecute(Contact contact) {
        // threadId goes back with the result so the listener can tell which thread it belongs to.
        listener.onContactLoaded(contact, threadId);
    }
}
