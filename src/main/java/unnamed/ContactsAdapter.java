/*
 * List adapter that flattens a ContactsModel into one list with up to two sections, 'most
 * messaged' and then 'all contacts', each led by a null entry that stands for its header row.
 * setData builds that list and records each header's position. getItemViewType compares a position
 * with those two values to choose a header layout or a ContactView row. getView then fills the
 * row, restores its selection state and starts an asynchronous photo load, while getFilter hands
 * this adapter to a new ContactsFilter.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ContactsFragment;
import com.melsarix.sms.ui.view.ContactView;
import com.melsarix.sms.ui.view.FontedTextView;
import com.melsarix.widget.CustomShapeImageView;

import java.util.ArrayList;
import java.util.List;

public final class ContactsAdapter extends BaseAdapter implements Filterable {
    final ContactsFragment fragment;
    Context context;

    /**
     * Public, but assigning it directly does not rebuild items or the header positions; only
     * setData keeps the three in step.
     */
    public ContactsModel data;
    /**
     * Holds null at each header position and a Contact everywhere else, so getItem returns null
     * for header rows.
     */
    private List<Contact> items;

    private final LayoutInflater inflater;
    /**
     * -1 marks a missing section; it never equals a real position, so getItemViewType treats no
     * row as that header.
     */
    private int mostMessagedHeaderPosition;
    private int allContactsHeaderPosition;

    /**
     * Each style array is {resolved background color, icon drawable id, title string id}, read in
     * getView as style[0], style[1] and style[2]. Only the color is resolved here; the other two
     * stay resource ids.
     */
    private final int[] mostMessagedHeaderStyle;
    private final int[] allContactsHeaderStyle;
    
    /**
     * Whether the 'most messaged' section is shown. True by default.
     */
    boolean showMostMessaged = true;

    public ContactsAdapter(ContactsFragment fragment, Context context, ContactsModel data) {
    	this.fragment = fragment;
    	this.context = context;
    	inflater = LayoutInflater.from(this.context);
    	Resources resources = this.context.getResources();
    	mostMessagedHeaderStyle = new int[]{resources.getColor(R.color.most_messaged_header_bg),
    										R.drawable.ic_heart,
    										R.string.most_msged};
    	allContactsHeaderStyle = new int[]{resources.getColor(R.color.all_contacts_header_bg),
										   R.drawable.ic_tab_contacts,
										   R.string.contacts};
        // The fields above must be set first, because setData can call ContactsFragment.setEmpty
        // with this.fragment.
        setData(data);
    }

    public final void setData(ContactsModel data) {
        this.data = data;
        items = new ArrayList<Contact>();
        
        // Example: 3 most-messaged and 10 other contacts give items [null, m1, m2, m3, null, c1 …
        // c10], 15 entries, with headers at 0 and 4 (3 + 1).
        if (showMostMessaged && data.mostMessaged != null && data.mostMessaged.size() > 0) {
            mostMessagedHeaderPosition = 0;
            allContactsHeaderPosition = data.mostMessaged.size() + 1;
            items.add(null);
            items.addAll(data.mostMessaged);
        } else {
            mostMessagedHeaderPosition = -1;
            // Without the most-messaged section the all-contacts header comes first; for example,
            // 10 contacts give 11 entries with the header at 0.
            allContactsHeaderPosition = 0;
        }

        if (data.allContacts != null && data.allContacts.size() > 0) {
            items.add(null);
            items.addAll(data.allContacts);
        } else {
            // A null or empty allContacts drops that header even when the most-messaged section is
            // present.
            allContactsHeaderPosition = -1;
        }
        
		// Only the empty case is reported; a non-empty list makes no call to setEmpty.
		if (items.size() == 0) {
			ContactsFragment.setEmpty(fragment, true);
        }
    }

    @Override
    public final Filter getFilter() {
        return new ContactsFilter(this);
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public final int getViewTypeCount() {
        // Two recycling pools: type 0 for headers and type 1 for contacts, matching
        // getItemViewType, so a reused convertView always has the layout its holder cast expects.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return (position == allContactsHeaderPosition || position == mostMessagedHeaderPosition) ? 0 : 1;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are list positions, which shift whenever setData rebuilds items, so they are
        // declared unstable.
        return position;
    }
    
    @Override
    public final boolean hasStableIds() {
        return false;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            HeaderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_header_item, parent, false);
                holder = new HeaderViewHolder();
                holder.headerText = (FontedTextView) convertView.findViewById(R.id.header_text);
                holder.headerIcon = (ImageView) convertView.findViewById(R.id.header_icon);
                holder.innerLayout = convertView.findViewById(R.id.inner_layout);

                // The holder is kept in the tag, so a recycled view skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            
            int[] style;
            // Any other header position must be the all-contacts one, since only two header
            // positions exist.
            if (position == mostMessagedHeaderPosition) {
            	style = mostMessagedHeaderStyle;
            } else {
            	style = allContactsHeaderStyle;
            }

            holder.headerText.setText(style[2]);
            holder.headerIcon.setImageResource(style[1]);
            holder.innerLayout.setBackgroundColor(style[0]);
        } else {
            ContactViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_contacts, parent, false);
                holder = new ContactViewHolder();
                // The root of list_item_contacts is itself the ContactView, so the inflated view
                // is cast directly.
                holder.contactView = (ContactView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }

            Contact contact = (Contact) getItem(position);
            ContactView contactView = holder.contactView;
            contactView.setVisibility(View.VISIBLE);
            contactView.contact = contact;
            if (contactView.contact != null) {
                boolean checked;
                // In select-all mode a contact is checked unless excluded
                if (Analytics.isSelectAllEnabled(contactView.getContext())) {
                    checked = !contactView.excludedContacts.contains(contactView.contact.id);
                } else {
                    // Outside select-all mode, only ids in includedContacts are checked.
                    checked = contactView.includedContacts.contains(contactView.contact.id);
                }
                contactView.selectionToggle.setChecked(checked);
                contactView.setOnClickListener(contactView);
                if (contactView.contact.photo != null) {
                    contactView.photoView.setImageBitmap(contactView.contact.photo);
                } else {
                    contactView.photoView.setImageResource(R.drawable.ic_contact_picture);
                }
                ((CustomShapeImageView) contactView.photoView).setShape(context, contactView.contact.id);
                contactView.selectionToggle.setOnCheckedChangeListener(contactView);
                contactView.nameView.setText(contactView.contact.name);
                contactView.settingsButton.setOnClickListener(contactView);
            }

            // Contact Images
            ImageView iconView = contactView.photoView;
            // The recycled icon view is tagged with this row's contact URI and the photo size before the
            // asynchronous loader starts.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.id);
	        iconView.setTag(contactUri);
            iconView.setTag(R.id.contactImage, ContactsFragment.getPhotoSize(fragment));
	        long contactId = contact.id;
	        if (contactUri != null && iconView != null) {
		        // A new loader starts on every bind, recycled rows included; the URI tag set above
		        // records which contact the reused view now shows.
		        new ContactImageLoader(contactUri, iconView, contactId, R.drawable.ic_contact_picture).execute();
	        }
        }

        return convertView;
    }
}
