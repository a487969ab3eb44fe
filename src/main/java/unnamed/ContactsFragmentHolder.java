/*
 * Posts the contacts screen's two-step guide onto its list, to run half a second after the call,
 * through a holder that carries the fragment to ContactSelectionShowcase.
 */
package unnamed;

import com.melsarix.sms.ui.fragment.ContactsFragment;

/** Hands the contacts screen to its two-step guide (ContactSelectionShowcase). */
public final class ContactsFragmentHolder {
    ContactsFragment fragment;

    /** Posts the guide on the list, to run once its rows are laid out; each step shows once. */
    public static void showGuide(ContactsFragment fragment) {
        ContactsFragmentHolder holder = new ContactsFragmentHolder();
        holder.fragment = fragment;
        ContactsFragment.getContactsList(fragment).postDelayed(
                new ContactSelectionShowcase(holder, fragment.getActivity()), 500);
    }
}
