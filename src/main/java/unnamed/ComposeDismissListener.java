/*
 * Empties the compose dialog's recipients field when the dialog closes, and hides the soft
 * keyboard.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.melsarix.sms.ui.fragment.ConversationsFragment;
import com.melsarix.sms.ui.view.chips.RecipientsEditor;

/** Closing the compose dialog empties its recipients and hides the keyboard it opened. */
public final class ComposeDismissListener implements DialogInterface.OnDismissListener {
    private final ConversationsFragment fragment;

    public ComposeDismissListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RecipientsEditor editor = ConversationsFragment.getRecipientsEditor(fragment);
        // Clearing here means the next compose starts with no recipients.
        editor.setText("");
        InputMethodManager manager = (InputMethodManager) editor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The editor's window token names the window whose keyboard is hidden; flag 0 adds no
        // conditions.
        manager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }
}
