/*
 * Reads the sender address of one MMS from its address rows on a background thread. It turns the
 * address into a name through a per-adapter cache or a contact lookup, then sets the name on the
 * row's view on the main thread. The view's tag must hold the id of the message it was bound for,
 * since a result is dropped when the tag differs.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melsarix.sms.ui.view.FontedTextView;

/**
 * Shows the sender of a received group MMS (its "from" address, type 137) in the row's name
 * view, by contact name when there is one. Names are cached per address in the adapter.
 */
final class SenderNameLoader extends AsyncTask<Void, Void, String> {
    private final MessageCursorAdapter adapter;
    private final Context context;
    private final int messageId;
    private final FontedTextView nameView;

    SenderNameLoader(MessageCursorAdapter adapter, Context context, int messageId, FontedTextView nameView) {
        this.adapter = adapter;
        this.context = context;
        this.messageId = messageId;
        this.nameView = nameView;
    }

    @Override
    protected String doInBackground(Void... params) {
        Cursor c = context.getContentResolver().query(Uri.parse("content://mms/" + messageId + "/addr"),
                new String[]{"address"}, "type = 137", null, null);
        String address = null;
        // A null cursor or no matching row leaves the address null, and nothing is shown.
        if (c != null) {
            if (c.moveToFirst()) {
                address = c.getString(0);
            }
            c.close();
        }
        if (address == null) {
            return null;
        }
        String name = adapter.senderNameCache.get(address);
        if (name == null) {
            Contact contact = ContactLookup.lookup(context, address);
            // A contact without a name shows the raw address; that fallback is cached too, so
            // later rows with the same address skip the lookup.
            name = TextUtils.isEmpty(contact.name) ? address : contact.name;
            adapter.senderNameCache.put(address, name);
        }
        return name;
    }

    @Override
    protected void onPostExecute(String name) {
        // the row may have been recycled for another message meanwhile
        if (name != null && Integer.valueOf(messageId).equals(nameView.getTag())) {
            nameView.setText(name);
        }
    }
}
