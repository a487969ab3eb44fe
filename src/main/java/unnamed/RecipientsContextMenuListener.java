/*
 * Both the constructor and the menu callback are empty, so creating the menu adds no items to it.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;

/** The recipients editor's long-press menu: the editor's own text menu, nothing added. */
public final class RecipientsContextMenuListener implements View.OnCreateContextMenuListener {
    public RecipientsContextMenuListener(Fragment fragment) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
