/*
 * Holds the views of one drawer row: title, icon, contact picture and expand arrow.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.melsarix.widget.SvgMaskedImageView;

final class DrawerViewHolder {
    TextView title;
    ImageView icon;
    SvgMaskedImageView contactImage;
    ImageView expandArrow;
}
