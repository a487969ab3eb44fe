/*
 * Closes the network error dialog when its negative button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Negative button of a network error dialog: just closes it.
 */
final class DataDialogCancelListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
