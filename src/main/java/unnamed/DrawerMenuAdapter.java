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

/**
 * Drawer rows are built from the title array and icon array. An optional header sits at position
 * 0, and child rows follow row 2 while expanded.
 */
public final class DrawerMenuAdapter extends BaseAdapter implements
		AdapterHost {
	private Context context;
	private DrawerIconLoadTask iconTask;
	private TypedArray icons;
	private LayoutInflater inflater;
	private List<DrawerItem> items;
	private String[] titles;
	private String[] childTitles;
	public boolean expanded;
	DrawerHeaderItem headerItem;
	private int textColor;
	private int unreadTextColor;

	/**
	 * Titles and icons are parallel. Every title index except 4 reads icons.getDrawable(i), so the
	 * icon array needs an entry at each of those indices.
	 */
	public DrawerMenuAdapter(Context context, String[] titles,
			TypedArray icons, String[] childTitles) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
		this.inflater = LayoutInflater.from(context);
		this.childTitles = childTitles;
		this.expanded = false;
		// iconTask is still null here, so the first build uses resource icons only.
		buildItems();
		Resources localResources = this.context.getResources();
		// The themed path sets both colors inside loadThemeColors, so the fallback colors below
		// are not read.
		if (ThemeManager.isThemeApplied()) {
			loadThemeColors();
			return;
		}
		this.textColor = localResources.getColor(R.color.sidemenu_text);
		this.unreadTextColor = localResources
				.getColor(R.color.conversation_list_title_unread);
	}

	public final int getCount() {
		if (this.items == null)
			return 0;
		return this.items.size();
	}

	public final Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	/**
	 * Rebuilds the list from scratch; call it after changing expanded or after icons load.
	 * Top-level ids equal the title index. Child ids start at icons.length(), e.g. 9 icons and 3
	 * child titles give ids 9, 10 and 11.
	 */
	public void buildItems() {
		this.items = new ArrayList<>();
		for (int i = 0; i < this.titles.length; i++) {
			DrawerItem item = new DrawerItem();
			item.title = this.titles[i];
			Resources resources = this.context.getResources();
			Drawable icon;
			switch (i) {
			case 0:
				// A bitmap from the icon task replaces the resource icon once it has loaded; until
				// then the icon array is used.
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
				// The share row never reads the icon array; its fallback is a dedicated drawable.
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
			// Children are added right after row 2 so they appear directly beneath it.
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
		// The header is inserted last at index 0, which shifts every position by one.
		if (this.headerItem != null)
			this.items.add(0, this.headerItem);
	}

	/**
	 * The position doubles as the id, so ids change whenever rows are inserted or removed.
	 */
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * The two types must stay in step with getViewTypeCount so recycled views keep matching
	 * layouts; child views have no icon fields.
	 */
	public final int getItemViewType(int paramInt) {
		DrawerItem localDrawerItem = (DrawerItem) getItem(paramInt);
		if (localDrawerItem.isChild)
			return 1;
		return 0;
	}

	public final int getViewTypeCount() {
		return 2;
	}

	public final boolean isEnabled(int paramInt) {
		// The header row, when present, cannot be tapped.
		return (paramInt != 0) || (this.headerItem == null);
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		if (getItemViewType(paramInt) == 1) {
			if (paramView == null) {
				paramView = this.inflater.inflate(R.layout.drawer_menu_child_item,
						paramViewGroup, false);
				DrawerViewHolder localDrawerViewHolder = new DrawerViewHolder();
				localDrawerViewHolder.title = ((TextView) paramView
						.findViewById(R.id.menu_item_text));
				paramView.setTag(localDrawerViewHolder);
			}
			DrawerViewHolder localHolder = (DrawerViewHolder) paramView.getTag();
			DrawerItem localDrawerItem = (DrawerItem) getItem(paramInt);
			localHolder.title.setTypeface(FontLoader.getTypeface(1));
			localHolder.title.setText(localDrawerItem.title);
			localHolder.title.setTextColor(this.textColor);
		} else {
			if (paramView == null) {
				paramView = this.inflater.inflate(R.layout.drawer_menu_item, paramViewGroup,
						false);
				DrawerViewHolder localDrawerViewHolder = new DrawerViewHolder();
				localDrawerViewHolder.title = ((TextView) paramView
						.findViewById(R.id.menu_item_text));
				localDrawerViewHolder.icon = ((ImageView) paramView
						.findViewById(R.id.menu_item_image));
				localDrawerViewHolder.contactImage = ((SvgMaskedImageView) paramView
						.findViewById(R.id.contact_image));
				localDrawerViewHolder.expandArrow = ((ImageView) paramView
						.findViewById(R.id.expand_arrow));
				paramView.setTag(localDrawerViewHolder);
			}
			DrawerViewHolder localHolder = (DrawerViewHolder) paramView.getTag();
			DrawerItem localDrawerItem = (DrawerItem) getItem(paramInt);
			if (localDrawerItem instanceof DrawerHeaderItem) {
				localHolder.icon.setVisibility(View.GONE);
				localHolder.contactImage.setVisibility(View.VISIBLE);
				localHolder.contactImage.setImageDrawable(localDrawerItem.icon);
			} else {
				localHolder.icon.setVisibility(View.VISIBLE);
				localHolder.icon.setImageDrawable(localDrawerItem.icon);
				localHolder.contactImage.setVisibility(View.GONE);
			}
			localHolder.title.setTypeface(FontLoader.getTypeface(3));
			localHolder.title.setText(localDrawerItem.title);
			// the header row shifts the menu positions by one
			if (this.headerItem != null)
				paramInt--;
			// The unread color applies once. The flag is cleared on the first bind of menu
			// position 1, so later rebinds use the normal color.
			int color = this.textColor;
			if ((paramInt == 1)
					&& (NinjaApplication.unreadHighlightPending)) {
				NinjaApplication.unreadHighlightPending = false;
				color = this.unreadTextColor;
			}
			// Only menu position 2 shows the arrow. It animates on every bind, 0 to 180 degrees
			// when expanded and back when collapsed.
			if (paramInt == 2) {
				if ((this.iconTask != null) && (this.iconTask.expandArrowBitmap != null))
					localHolder.expandArrow.setImageBitmap(this.iconTask.expandArrowBitmap);
				localHolder.expandArrow.setVisibility(View.VISIBLE);
				if (this.expanded)
					ObjectAnimator.ofFloat(localHolder.expandArrow, "rotation", new float[] { 0.0F, 180.0F }).start();
				else
					ObjectAnimator.ofFloat(localHolder.expandArrow, "rotation", new float[] { 180.0F, 0.0F }).start();
			} else {
				localHolder.expandArrow.setVisibility(View.GONE);
			}
			localHolder.title.setTextColor(color);
		}
		return paramView;
	}

	/**
	 * Starts the icon task at most once, only while it is PENDING, because an AsyncTask cannot be
	 * executed twice. On API 11 and up it uses the thread pool rather than the serial executor.
	 */
	@TargetApi(11)
	public final void loadThemeColors() {
		if (this.iconTask == null)
			this.iconTask = new DrawerIconLoadTask(this);
		if (this.iconTask.getStatus() == AsyncTask.Status.PENDING) {
			if (Build.VERSION.SDK_INT >= 11) {
				this.iconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				this.iconTask.execute();
			}
		}
		Resources localResources = this.context.getResources();
		this.textColor = ThemeManager.getThemeColor("sidemenu_text",
				localResources.getColor(R.color.sidemenu_text));
		this.unreadTextColor = ThemeManager.getThemeColor(
				"conversation_list_title_unread",
				localResources.getColor(R.color.conversation_list_title_unread));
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
