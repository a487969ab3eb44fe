/*
 * Opens the store from the preferences screen when the dialog's positive button is pressed,
 * whatever button value arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.melsarix.sms.ui.PreferencesActivity;

/**
 * Positive button of the store dialog: opens the store.
 */
public final class StoreDialogListener implements DialogInterface.OnClickListener {
	private PreferencesActivity activity;

	public StoreDialogListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new Store(activity).open();
	}
}
