/*
 * Feeds the share list two rows built from three index-aligned arrays of titles, status strings
 * and icons, so the arrays must keep the same length and order. Rows are inflated once with a
 * holder stored in the tag and rebound on reuse.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.view.FontedTextView;

public final class ShareOptionsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] titles = new int[] { R.string.invite_contacts,
			R.string.invite_facebook };
	/**
	 * NO_STRING_RESOURCE marks a row without a status line. Both rows use it, so their via text
	 * stays hidden.
	 */
	private int[] statuses = new int[] { NO_STRING_RESOURCE,
			NO_STRING_RESOURCE };

	private static final int NO_STRING_RESOURCE = -1;

	private int[] icons = new int[] { R.drawable.ic_invite_sms,
			R.drawable.ic_invite_facebook };

	public ShareOptionsAdapter(Activity activity) {
		this.inflater = activity.getLayoutInflater();
	};

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title's string resource id, not its text.
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		if (view == null) {
			view = inflater.inflate(R.layout.list_item_share_to_profit,
					viewGroup, false);
			ShareViewHolder holder = new ShareViewHolder();
			holder.viaView = (FontedTextView) view.findViewById(R.id.share_via);
			holder.textView = (FontedTextView) view.findViewById(R.id.share_text);
			holder.imageView = (ImageView) view.findViewById(R.id.share_image);
			view.setTag(holder);
		}

		ShareViewHolder holder = (ShareViewHolder) view.getTag();
		holder.textView.setText(titles[position]);
		holder.imageView.setImageResource(icons[position]);
		// Visibility is set in both branches because a recycled view may still carry another row's
		// state.
		if (statuses[position] != NO_STRING_RESOURCE) {
			holder.viaView.setText(statuses[position]);
			holder.viaView.setVisibility(View.VISIBLE);
		} else {
			holder.viaView.setVisibility(View.GONE);
		}
		return view;
	};
}
