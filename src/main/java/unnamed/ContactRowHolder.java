/*
 * Keeps references to the views of one contact sync row.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsarix.widget.SvgMaskedImageView;

/** The views of a Facebook contact sync row. */
public class ContactRowHolder {
    public TextView friendName;
    public TextView contactName;
    /**
     * Both photos are SVG-masked views, so they take the contact shape once one is assigned to
     * them.
     */
    public SvgMaskedImageView friendPhoto;
    public SvgMaskedImageView contactPhoto;
    public ImageButton syncIndicator;
    public CheckBox check;
}
