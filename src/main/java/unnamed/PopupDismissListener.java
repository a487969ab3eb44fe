/*
 * When the emoji popup is dismissed, sets the editor's placeholder height back to zero.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ConversationFragment;

/**
 * When the emoji popup goes away, the room kept for it under the editor is given back.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final ConversationFragment fragment;

    public PopupDismissListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        View root = fragment.getView();
        // The fragment's view is null once it has been destroyed, and then there is nothing to
        // resize.
        if (root != null) {
            View placeholder = root.findViewById(R.id.emojiPlaceholder);
            ViewGroup.LayoutParams params = placeholder.getLayoutParams();
            params.height = 0;
            // Setting the params again makes the placeholder lay out at its new height.
            placeholder.setLayoutParams(params);
        }
    }
}
