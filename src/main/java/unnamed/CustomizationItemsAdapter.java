/*
 * Adapter that shows one image per customization item plus a trailing "get more" store tile. Rows
 * are reused through a view holder kept in the view's tag. An item row shows its screenshot file
 * if it has a path, and a plain background colour if it has none or decoding runs out of memory.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melsarix.sms.R;
import com.melsarix.sms.customization.data.BaseCustomizationItem;
import com.melsarix.sms.ui.BaseCustomizationItemsChooserActivity;

import java.io.File;
import java.util.List;

public final class CustomizationItemsAdapter extends BaseAdapter {
    private Context context;
    private final LayoutInflater layoutInflater;
    public List items;

    @Override
    public final Object getItem(int index) {
        return items.get(index);
    }

    public CustomizationItemsAdapter(BaseCustomizationItemsChooserActivity activity, Context context, List items) {
        this.context = context;
        this.items = items;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // One extra position for the store tile, so an empty list still gives a count of 1.
        return items.size() + 1;
    }

    @Override
    public final long getItemId(int index) {
        // The position serves as the id.
        return index;
    }

    @Override
    public final View getView(int index, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_image, null);
            holder = new ItemViewHolder(this);
            holder.imageView = (ImageView)view.findViewById(R.id.image);
            // The holder rides in the tag so reused rows skip findViewById.
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder)view.getTag();
        }
        // The last position always shows the store icon, whatever the items hold.
        if (index == getCount() - 1) {
            holder.imageView.setImageResource(R.drawable.ic_store_get_more);
        } else {
            BaseCustomizationItem item = (BaseCustomizationItem)items.get(index);
            if (!TextUtils.isEmpty(item.screenshotPath)) {
                try {
                    // The screenshot is decoded here on every bind, straight from its file path.
                    holder.imageView.setImageBitmap(ImageUtils.getBitmap(context, Uri.fromFile(new File(item.screenshotPath))));
                }
                catch (OutOfMemoryError e) {
                    // On out of memory the row falls back to the background colour and the error
                    // is reported.
                    holder.imageView.setImageResource(R.color.background_low);
                    CrashReporter.logError(e);
                }
            } else {
                // No screenshot: the plain colour, not a recycled row's picture
                holder.imageView.setImageResource(R.color.background_low);
            }
        }
        return view;
    }
}
