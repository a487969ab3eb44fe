/*
 * Supplies square image cells for the emoji drawer's grid, one per entry in the drawer's registry.
 * Each cell shows the drawable the registry returns for its emoji. Items have no data object or
 * stable id, so the grid relies on positions only.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.view.EmojiDrawer;

/**
 * EmojiGridAdapter for the EmojiDrawer
 * allows scrolling through list of emojis.
 *
 */
public final class EmojiGridAdapter extends BaseAdapter {

	private EmojiDrawer drawer;

	private EmojiGridAdapter(EmojiDrawer drawer) {
		this.drawer = drawer;
	}

	/**
	 * The byte argument is ignored; this only delegates to the private constructor.
	 */
	public EmojiGridAdapter(EmojiDrawer drawer, byte b) {
		this(drawer);
	}

	@Override
	public int getCount() {
		return EmojiDrawer.getRegistry(drawer).emojis.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiRegistry registry = EmojiDrawer.getRegistry(drawer);
		Drawable drawable = registry.getDrawable(registry.emojis[position]);

		View view = convertView;
		// Recycled cells keep their size, and only new cells get square layout params of the
		// drawer's item size.
		if (view == null) {
			view = EmojiDrawer.getInflater(drawer).inflate(
					R.layout.grid_item_emoji, null, false);
			view.setLayoutParams(new AbsListView.LayoutParams(
					EmojiDrawer.getItemSize(drawer), EmojiDrawer.getItemSize(drawer)));
		}
		((ImageView) view).setImageDrawable(drawable);
		return view;
	}
}
