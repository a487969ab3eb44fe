/*
 * Cancels the ReadApnTask, passing true, when its progress dialog's cancel button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the ReadApnTask progress dialog; the button closes the dialog itself.
 */
final class ReadApnCancelListener implements DialogInterface.OnClickListener {
	private ReadApnTask task;

	ReadApnCancelListener(ReadApnTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.cancel(true);
	}
}
