/*
 * Holds the text, icon and inner layout of a ContactsAdapter header row, for reuse.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.melsarix.sms.ui.view.FontedTextView;

/** Views of a section header row of ContactsAdapter. */
final class HeaderViewHolder {
    FontedTextView headerText;
    ImageView headerIcon;
    View innerLayout;
}
