/*
 * Filters ContactsAdapter's contacts by name as the user types.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows both sections of ContactsAdapter to the contacts whose name contains the typed text,
 * ignoring case. Filters from the data the adapter held when the filter was made, so keep one.
 */
final class ContactsFilter extends Filter {
    private final ContactsAdapter adapter;
    private final ContactsModel source;

    ContactsFilter(ContactsAdapter adapter) {
        this.adapter = adapter;
        // Captured once: later setData calls swap the adapter's data but not this source, so each
        // new query filters the full list again, not the last result.
        this.source = adapter.data;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        // Trimmed and lowered once per query; an empty or null text keeps every named contact,
        // since every string contains "".
        String query = text == null ? "" : text.toString().trim().toLowerCase();
        ContactsModel model = new ContactsModel();
        model.mostMessaged = matching(source.mostMessaged, query);
        model.allContacts = matching(source.allContacts, query);
        FilterResults results = new FilterResults();
        results.values = model;
        // The count covers only allContacts, not the most-messaged section.
        results.count = model.allContacts.size();
        return results;
    }

    private static List<Contact> matching(List<Contact> contacts, String query) {
        List<Contact> found = new ArrayList<Contact>();
        for (Contact contact : contacts) {
            // A contact without a name never matches, even on an empty query.
            if (contact.name != null && contact.name.toLowerCase().contains(query)) {
                found.add(contact);
            }
        }
        return found;
    }

    @Override
    protected void publishResults(CharSequence text, FilterResults results) {
        // Runs on the main thread after performFiltering's worker-thread pass, so the adapter's
        // data changes only here.
        adapter.setData((ContactsModel) results.values);
        adapter.notifyDataSetChanged();
    }
}
