/*
 * Closes the result dialog when OK is pressed and does nothing else.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * OK button of the restore result dialog.
 */
final class RestoreOkListener implements DialogInterface.OnClickListener {

	RestoreOkListener(SmsRestoreTask task) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
