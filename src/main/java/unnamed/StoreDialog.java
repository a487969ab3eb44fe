/*
 * Translucent alert dialog that names the required store item in its message and passes
 * positive-button clicks to the given listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.melsarix.sms.R;

/**
 * Offers the store item that sells a locked feature; its positive button opens the store.
 */
public class StoreDialog extends AlertDialog {

	public StoreDialog(Context context, String storeItem, StoreDialogListener listener) {
		super(context, R.style.Theme_Ninja_Dialog_Translucent);
		setTitle(R.string.store_dialog_title);
		setMessage(context.getString(R.string.store_dialog_message, storeItem));
		setButton(BUTTON_POSITIVE, context.getString(R.string.open_store), listener);
		// The null listener makes cancel only close the dialog, because an alert dialog dismisses
		// itself after a button click.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}
}
