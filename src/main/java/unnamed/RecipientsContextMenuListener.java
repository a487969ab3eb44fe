package unnamed;

import android.view.ContextMenu;
import android.view.View;

import com.melsarix.sms.ui.fragment.ConversationsFragment;

/** The recipients editor's long-press menu: the editor's own text menu, nothing added. */
public final class RecipientsContextMenuListener implements View.OnCreateContextMenuListener {
    public RecipientsContextMenuListener(ConversationsFragment fragment) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
