/*
 * Backs the navigation drawer list. buildItems turns the title and icon arrays into DrawerItems
 * whose ids are their array indexes, inserts child rows after index 2 when expanded, and puts an
 * optional header row at position 0. Icons for indexes 0 to 4 come from a DrawerIconLoadTask's
 * bitmaps once loaded, and otherwise from the TypedArray or a fallback drawable. When a theme is
 * applied, loadThemeColors starts that task and reads the text colours from ThemeManager;
 * otherwise they come from resources. getView renders normal and child rows as two view types.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.widget.SvgMaskedImageView;

import java.util.ArrayList;
import java.util.List;

public final class DrawerMenuAdapter extends BaseAdapter implements
		AdapterHost {
	private Context context;
	/**
	 * Created lazily in loadThemeColors; its bitmaps are read only in buildItems, so they show up
	 * only after the list is rebuilt, for example through refresh.
	 */
	private DrawerIconLoadTask iconTask;
	private TypedArray icons;
	private LayoutInflater inflater;
	private List<DrawerItem> items;
	private String[] titles;
	private String[] childTitles;
	/**
	 * Toggled directly by DrawerItemClickListener, which must call buildItems afterwards so the
	 * child rows appear or disappear.
	 */
	public boolean expanded;
	/**
	 * When set, it is inserted at position 0 and that position is disabled.
	 */
	DrawerHeaderItem headerItem;
	private int textColor;
	private int unreadTextColor;

	public DrawerMenuAdapter(Context context, String[] titles,
			TypedArray icons, String[] childTitles) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
		this.inflater = LayoutInflater.from(context);
		this.childTitles = childTitles;
		this.expanded = false;
		buildItems();
		Resources resources = this.context.getResources();
		// The themed path returns early because loadThemeColors sets both text colours itself.
		if (ThemeManager.isThemeApplied()) {
			loadThemeColors();
			return;
		}
		this.textColor = resources.getColor(R.color.sidemenu_text);
		this.unreadTextColor = resources
				.getColor(R.color.conversation_list_title_unread);
	}

	public final int getCount() {
		if (this.items == null)
			return 0;
		return this.items.size();
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public void buildItems() {
		// A fresh list is built on each call; the header is added again at the end, so rebuilding
		// never leaves two header rows.
		this.items = new ArrayList<>();
		for (int i = 0; i < this.titles.length; i++) {
			DrawerItem item = new DrawerItem();
			item.title = this.titles[i];
			Resources resources = this.context.getResources();
			Drawable icon;
			switch (i) {
			case 0:
				// While the task has not produced a bitmap, the field is null and the default icon
				// at the same index is used.
				if ((this.iconTask != null) && (this.iconTask.firstIcon != null)) {
					icon = new BitmapDrawable(resources,
							this.iconTask.firstIcon);
					break;
				}
				icon = this.icons.getDrawable(i);
				break;
			case 1:
				if ((this.iconTask != null) && (this.iconTask.secondIcon != null)) {
					icon = new BitmapDrawable(resources,
							this.iconTask.secondIcon);
					break;
				}
				icon = this.icons.getDrawable(i);
				break;
			case 2:
				if ((this.iconTask != null) && (this.iconTask.thirdIcon != null)) {
					icon = new BitmapDrawable(resources,
							this.iconTask.thirdIcon);
					break;
				}
				icon = this.icons.getDrawable(i);
				break;
			case 3:
				if ((this.iconTask != null) && (this.iconTask.fourthIcon != null)) {
					icon = new BitmapDrawable(resources,
							this.iconTask.fourthIcon);
					break;
				}
				icon = this.icons.getDrawable(i);
				break;
			case 4:
				if ((this.iconTask != null) && (this.iconTask.shareIcon != null)) {
					icon = new BitmapDrawable(resources,
							this.iconTask.shareIcon);
					break;
				}
				// Index 4 falls back to a fixed drawable instead of the icon array.
				icon = resources
						.getDrawable(R.drawable.ic_sidemenu_share_missing);
				break;
			default:
				icon = this.icons.getDrawable(i);
				break;
			}
			item.icon = icon;
			item.id = i;
			this.items.add(item);
			if ((i == 2) && (this.expanded)) {
				// child entries get ids following the icon array
				for (int j = this.icons.length(), k = this.childTitles.length, m = 0; m < k; m++) {
					DrawerItem child = new DrawerItem();
					child.title = this.childTitles[m];
					child.icon = null;
					child.isChild = true;
					child.id = j;
					this.items.add(child);
					j++;
				}
			}
		}
		// The header is added after the loop, so it shifts positions but leaves every menu item's
		// id unchanged.
		if (this.headerItem != null)
			this.items.add(0, this.headerItem);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Child rows are type 1 and all others type 0, which matches getViewTypeCount, so recycled
	 * views always have the matching layout and holder.
	 */
	public final int getItemViewType(int position) {
		DrawerItem item = (DrawerItem) getItem(position);
		if (item.isChild)
			return 1;
		return 0;
	}

	public final int getViewTypeCount() {
		return 2;
	}

	public final boolean isEnabled(int position) {
		return (position != 0) || (this.headerItem == null);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.drawer_menu_child_item,
						parent, false);
				DrawerViewHolder holder = new DrawerViewHolder();
				holder.title = ((TextView) convertView
						.findViewById(R.id.menu_item_text));
				convertView.setTag(holder);
			}
			DrawerViewHolder holder = (DrawerViewHolder) convertView.getTag();
			DrawerItem item = (DrawerItem) getItem(position);
			holder.title.setTypeface(FontLoader.getTypeface(1));
			holder.title.setText(item.title);
			holder.title.setTextColor(this.textColor);
		} else {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.drawer_menu_item, parent,
						false);
				DrawerViewHolder holder = new DrawerViewHolder();
				holder.title = ((TextView) convertView
						.findViewById(R.id.menu_item_text));
				holder.icon = ((ImageView) convertView
						.findViewById(R.id.menu_item_image));
				holder.contactImage = ((SvgMaskedImageView) convertView
						.findViewById(R.id.contact_image));
				holder.expandArrow = ((ImageView) convertView
						.findViewById(R.id.expand_arrow));
				convertView.setTag(holder);
			}
			DrawerViewHolder holder = (DrawerViewHolder) convertView.getTag();
			DrawerItem item = (DrawerItem) getItem(position);
			// The header's drawable goes into the masked contact image, and the plain icon view is
			// hidden.
			if (item instanceof DrawerHeaderItem) {
				holder.icon.setVisibility(View.GONE);
				holder.contactImage.setVisibility(View.VISIBLE);
				holder.contactImage.setImageDrawable(item.icon);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageDrawable(item.icon);
				holder.contactImage.setVisibility(View.GONE);
			}
			holder.title.setTypeface(FontLoader.getTypeface(3));
			holder.title.setText(item.title);
			// the header row shifts the menu positions by one
			if (this.headerItem != null)
				position--;
			int color = this.textColor;
			// unreadHighlightPending is used once: the first bind of row 1 clears it, so later
			// rebinds use the normal colour.
			if ((position == 1)
					&& (NinjaApplication.unreadHighlightPending)) {
				NinjaApplication.unreadHighlightPending = false;
				color = this.unreadTextColor;
			}
			if (position == 2) {
				if ((this.iconTask != null) && (this.iconTask.expandArrowBitmap != null))
					holder.expandArrow.setImageBitmap(this.iconTask.expandArrowBitmap);
				holder.expandArrow.setVisibility(View.VISIBLE);
				// The arrow turns from 0 to 180 degrees when expanded and back when collapsed; the
				// animation runs every time this row is bound.
				if (this.expanded)
					ObjectAnimator.ofFloat(holder.expandArrow, "rotation", new float[] { 0.0F, 180.0F }).start();
				else
					ObjectAnimator.ofFloat(holder.expandArrow, "rotation", new float[] { 180.0F, 0.0F }).start();
			} else {
				holder.expandArrow.setVisibility(View.GONE);
			}
			holder.title.setTextColor(color);
		}
		return convertView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void loadThemeColors() {
		if (this.iconTask == null)
			this.iconTask = new DrawerIconLoadTask(this);
		// Only a task that has not started yet is executed, since an AsyncTask runs at most once;
		// later calls just reread the colours. From Honeycomb on, the thread pool executor lets it
		// run alongside other tasks.
		if (this.iconTask.getStatus() == AsyncTask.Status.PENDING) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.iconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				this.iconTask.execute();
			}
		}
		Resources resources = this.context.getResources();
		this.textColor = ThemeManager.getThemeColor("sidemenu_text",
				resources.getColor(R.color.sidemenu_text));
		this.unreadTextColor = ThemeManager.getThemeColor(
				"conversation_list_title_unread",
				resources.getColor(R.color.conversation_list_title_unread));
		// Redraws the rows so the new colours apply.
		notifyDataSetChanged();
	}

	@Override
	public final Context getContext() {
		return this.context;
	}

	@Override
	public final void refresh() {
		buildItems();
		notifyDataSetChanged();
	}
}
