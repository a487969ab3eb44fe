/*
 * Holds one message row's views, plus the id, type and media uri of the message the row currently
 * shows.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melsarix.sms.ui.view.FontedTextView;
import com.melsarix.widget.ClickableTextView;

/**
 * The views of one message row, kept as the row's tag.
 */
public class PopupViewHolder {
    public int messageId;
    public int type;
    public String mediaUri;
    public View messageContainer;
    public ClickableTextView message;
    public FontedTextView contactName;
    public FontedTextView dateGroup;
    public FontedTextView date;
    public FontedTextView error;
    public ProgressBar progress;
    public ImageView image;
    public ImageButton resendButton;
    public Button download;
}
