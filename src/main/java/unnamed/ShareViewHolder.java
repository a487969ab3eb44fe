/*
 * Plain holder of a share row's two text views and its image view.
 */
package unnamed;

import android.widget.ImageView;

import com.melsarix.sms.ui.view.FontedTextView;

/**
 * Views of one list_item_share_to_profit row.
 */
final class ShareViewHolder {
    FontedTextView viaView;
    FontedTextView textView;
    ImageView imageView;
}
