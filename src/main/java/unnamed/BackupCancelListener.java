/*
 * Cancels the backup task from its progress dialog's cancel button.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the SmsBackupTask progress dialog; the button closes the dialog itself.
 */
final class BackupCancelListener implements DialogInterface.OnClickListener {
	private SmsBackupTask task;

	BackupCancelListener(SmsBackupTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Passing true lets the task's worker thread be interrupted; the task still has to notice
		// that it was cancelled.
		task.cancel(true);
	}
}
