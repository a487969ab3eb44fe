package unnamed;

import android.view.ContextMenu;
import android.view.View;

import com.melsarix.sms.ui.fragment.ConversationFragment;

/**
 * The recipients editor's context menu. Smallest form for the conversation screen (adds no
 * items); the conversation list's owner completes it.
 */
public class RecipientsContextMenuListener implements View.OnCreateContextMenuListener {
    public RecipientsContextMenuListener(ConversationFragment fragment) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
