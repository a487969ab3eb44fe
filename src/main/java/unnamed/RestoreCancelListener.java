/*
 * Cancels the restore task when its dialog's cancel button is pressed; passing true lets a running
 * task's thread be interrupted.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the SmsRestoreTask progress dialog; the button closes the dialog itself.
 */
final class RestoreCancelListener implements DialogInterface.OnClickListener {
	private SmsRestoreTask task;

	RestoreCancelListener(SmsRestoreTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.cancel(true);
	}
}
