/*
 * Holds the image view of one customization items list row.
 */
package unnamed;

import android.widget.ImageView;

/**
 * The views of one CustomizationItemsAdapter row.
 */
final class ItemViewHolder {
    ImageView imageView;

    ItemViewHolder(CustomizationItemsAdapter adapter) {
    }
}
