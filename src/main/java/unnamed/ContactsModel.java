/*
 * Builds the contacts screen's two lists, one pass over each store: every contact in
 * case-insensitive name order, then up to five contacts with the most SMS rows. Contacts are
 * indexed by id first, so each message address maps back to the same Contact object and its count
 * grows. Each address is resolved to a contact id once and cached. Both lists stay empty when
 * their query returns no cursor, and a contact with no messages never enters mostMessaged.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The contacts screen's data: every contact by name, and the most messaged contacts first. */
public final class ContactsModel {
    public List<Contact> allContacts = new ArrayList<Contact>();
    public List<Contact> mostMessaged = new ArrayList<Contact>();

    /** Reads the contacts store and counts each contact's messages in the message store (top 5). */
    public static ContactsModel load(Context context) {
        ContactsModel model = new ContactsModel();
        ContentResolver resolver = context.getContentResolver();
        // Lets the message count find the Contact already in allContacts, so both lists hold the
        // same instances.
        Map<Integer, Contact> byId = new HashMap<Integer, Contact>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact(null);
                contact.id = cursor.getInt(0);
                contact.name = cursor.getString(1);
                model.allContacts.add(contact);
                byId.put(contact.id, contact);
            }
            cursor.close();
        }
        final Map<Contact, Integer> counts = new HashMap<Contact, Integer>();
        Map<String, Integer> idByAddress = new HashMap<String, Integer>();
        cursor = resolver.query(Uri.parse("content://sms"), new String[]{"address"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String address = cursor.getString(0);
                // Each distinct address is looked up once, so 300 messages from one number cost
                // one ContactLookup call.
                if (!idByAddress.containsKey(address)) {
                    idByAddress.put(address, ContactLookup.getContactId(context, address));
                }
                // There is no Contact when the address resolves to an id absent from the contacts
                // query, so messages from unknown numbers are not counted.
                Contact contact = byId.get(idByAddress.get(address));
                if (contact != null) {
                    counts.put(contact, counts.containsKey(contact) ? counts.get(contact) + 1 : 1);
                }
            }
            cursor.close();
        }
        model.mostMessaged.addAll(counts.keySet());
        Collections.sort(model.mostMessaged, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                // Sorts by count, highest first: counts 12, 3 and 7 sort as 12, 7, 3. Every count
                // is at least 1, so the subtraction cannot overflow.
                return counts.get(b) - counts.get(a);
            }
        });
        if (model.mostMessaged.size() > 5) {
            // subList keeps a view of the first five rows of the sorted list.
            model.mostMessaged = model.mostMessaged.subList(0, 5);
        }
        return model;
    }
}
