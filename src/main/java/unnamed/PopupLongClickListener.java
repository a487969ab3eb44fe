/*
 * Handles long presses on window message bubbles by copying the row's message text to the
 * clipboard and confirming with a toast.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.melsarix.sms.R;

/**
 * A long press on a window message's bubble copies its text.
 */
public class PopupLongClickListener implements View.OnLongClickListener {
    public PopupLongClickListener(PopupMessageAdapter adapter) {
    }

    @Override
    public boolean onLongClick(View bubble) {
        // bubble -> message view -> holder (PopupMessageAdapter.newView)
        PopupViewHolder holder = (PopupViewHolder) ((View) bubble.getTag()).getTag();
        Context context = bubble.getContext();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(holder.message.getText());
        Toast.makeText(context, R.string.window_copied, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
