package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsarix.sms.R;
import com.melsarix.widget.SvgMaskedImageView;

import java.util.HashSet;
import java.util.List;

/** Contact list adapter for the Facebook contacts sync page. */
public final class FacebookContactSyncAdapter
extends ArrayAdapter<FacebookContact> implements CompoundButton.OnCheckedChangeListener {
  /**
   * Checked state lives in the ID sets, not in the CheckBoxes, because rows are recycled and
   * rebuilt from those sets on each bind.
   */
  private List<FacebookContact> contacts;
  private View.OnClickListener rowClickListener;
  private SyncSelectionListener selectionListener;

    /**
     * Contains the IDs of checked checkboxes, recorded by
     * {@link #onCheckedChanged(CompoundButton, boolean)}.
     *
     * This HashSet is populated only when selectionMode is false!
     */
    public HashSet<String> selectedIds;

    /**
     * Contains the IDs of unchecked checkboxes, recorded by
     * {@link #onCheckedChanged(CompoundButton, boolean)}.
     *
     * This HashSet is populated only when selectionMode is true!
     */
    public HashSet<String> deselectedIds;

    /**
     * How to behave when populating {@link #selectedIds}. When false,
     * {@link #selectedIds} is used to insert the selected IDs on a {@link
     * #onCheckedChanged(CompoundButton, boolean)} event, and conversely when
     * deselected checkboxes are manually removed.
     *
     * When true, {@link #deselectedIds} is populated with the IDs of deselected
     * checkboxes from {@link #onCheckedChanged(CompoundButton, boolean)}. When
     * a checkbox is checked, the corresponding ID is removed from
     * {@link #deselectedIds}.
     */
    public boolean selectionMode = false;

  public FacebookContactSyncAdapter(Context context, List<FacebookContact> objects,
    View.OnClickListener rowClickListener, SyncSelectionListener listener) {
    super(context, R.layout.list_item_facebook_contact_sync, objects);

    this.contacts = objects;
    this.rowClickListener = rowClickListener;
    this.selectionListener = listener;

    selectedIds = new HashSet<String>();
    deselectedIds = new HashSet<String>();
  }

  @Override
  public final void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

    @Override
    public final View getView(int pos, View recycledView, ViewGroup parent) {
    View row = recycledView;
    ContactRowHolder holder = null;

    // The holder is stored under the layout id key, because the plain tag holds the row position.
    if (recycledView == null) {
      LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      row = inflater.inflate(R.layout.list_item_facebook_contact_sync, parent, false);
      holder = new ContactRowHolder();
      row.setOnClickListener(rowClickListener);
      holder.friendName = (TextView) row.findViewById(R.id.friendName);
      holder.contactName = (TextView) row.findViewById(R.id.contactName);
      holder.friendPhoto = (SvgMaskedImageView) row
        .findViewById(R.id.friendPhoto);
      holder.contactPhoto = (SvgMaskedImageView) row
        .findViewById(R.id.contactPhoto);
      holder.syncIndicator = (ImageButton) row
        .findViewById(R.id.syncIndicator);
      holder.syncIndicator.setOnClickListener(rowClickListener);
      holder.check = (CheckBox) row.findViewById(R.id.check);
      holder.check.setOnCheckedChangeListener(this);
      row.setTag(R.layout.list_item_facebook_contact_sync, holder);
    }

        bindRow(row, pos);
        return row;
    }

    /** Loads contact and FB profile information into form fields. */
    public final void bindRow(View row, int pos) {
    FacebookContact contact = contacts.get(pos);
    ContactRowHolder holder =(ContactRowHolder) row
      .getTag(R.layout.list_item_facebook_contact_sync);

    // The position tags must be set before setChecked below. setChecked can fire onCheckedChanged,
    // which resolves the contact from the checkbox tag, so a stale tag would update the wrong
    // contact.
    row.setTag(pos);
    holder.check.setTag(pos);
    holder.syncIndicator.setTag(pos);

        // The state is computed from the sets, so the callback that setChecked triggers re-adds or
        // re-removes the same id and leaves the sets unchanged.
        boolean checked = false;
        if (selectionMode && !deselectedIds.contains(contact.id)) {
            checked = true;
        } else if (!selectionMode && selectedIds.contains(contact.id)) {
            checked = true;
        }
        holder.check.setChecked(checked);

    holder.contactName.setText(contact.name);

    boolean hasPhoto = contact.photo != null;

    if (hasPhoto) {
      holder.contactPhoto.setImageBitmap(contact.photo);
    } else {
      holder.contactPhoto.setImageResource(R.drawable.ic_contact_picture);
    }

    // The profile is used without a null check, so isSynced must guarantee a profile.
    if (contact.isSynced()) {
      FacebookProfile profile = contact.profile;
      holder.syncIndicator.setImageResource(R.drawable.ic_fb_synced);
      holder.friendName.setText(profile.name);
      holder.friendName.setTextColor(getContext().getResources().
          getColor(R.color.fb_contact_synced_color));
      RemoteImageLoader.load(
        holder.friendPhoto,
        profile.pictureUrl,
        R.drawable.ic_fb_missing_image);
    } else {
      holder.syncIndicator.setImageResource(R.drawable.ic_fb_un_synced);
      holder.friendName.setText(R.string.select_manually_text);
      holder.friendName.setTextColor(getContext().getResources().
          getColor(R.color.fb_contact_unsynced_color));
      holder.friendPhoto.setImageResource(R.drawable.ic_fb_missing_image);
    }
  }

  /**
   * Records changes in checkbox state from the user, then notifies the
   * SyncSelectionListener, except when a checkbox is checked in selection mode.
   */
  @Override
  public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
    // Only the row checkbox carries a position tag that getItem can read.
    if (btn.getId() != R.id.check) {
      return;
    }

    FacebookContact contact = getItem((Integer) btn.getTag());

        if (selectionMode) {
            if (isChecked) {
                // Returns before notifying the listener, so checking a box in selection mode is
                // silent.
                deselectedIds.remove(contact.id);
                return;
            } else {
                deselectedIds.add(contact.id);
            }
        } else {
            if (isChecked) {
                selectedIds.add(contact.id);
            } else {
                selectedIds.remove(contact.id);
            }
        }

        selectionListener.onSelectionChanged(false);
    }

  /**
   * Clears both sets, so every row starts checked in selection mode and unchecked otherwise.
   */
  public final void setSelectionMode(boolean enabled) {
    selectionMode = enabled;
        deselectedIds.clear();
        selectedIds.clear();
        notifyDataSetChanged();
    }
}
