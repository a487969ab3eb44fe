/*
 * Cancels the APN-reading task when its dialog's cancel button is pressed; true lets a running
 * task's thread be interrupted.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the SettingsReadApnTask progress dialog; the button closes the dialog itself.
 */
final class SettingsReadApnCancelListener implements DialogInterface.OnClickListener {
	private SettingsReadApnTask task;

	SettingsReadApnCancelListener(SettingsReadApnTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.cancel(true);
	}
}
