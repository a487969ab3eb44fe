/*
 * Keeps a reference to a contact row's ContactView.
 */
package unnamed;

import com.melsarix.sms.ui.view.ContactView;

/** The ContactView of a contact row of ContactsAdapter. */
final class ContactViewHolder {
    ContactView contactView;
}
