/*
 * Holds one store row's thumbnail, name and price views, together with the resource currently
 * bound to that row; the constructor stores nothing.
 */
package unnamed;

import android.widget.TextView;

import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.ui.view.DynamicHeightNetworkImageView;

/**
 * Views of one list_item_store_entry row and the resource it shows.
 */
final class StoreViewHolder {
    DynamicHeightNetworkImageView thumbnail;
    TextView name;
    TextView price;
    Resource resource;

    StoreViewHolder(ResourceListAdapter adapter) {
    }
}
