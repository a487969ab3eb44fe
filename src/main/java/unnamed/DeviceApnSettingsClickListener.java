/*
 * Opens the APN settings screen through the given context when the positive button is pressed;
 * NetworkErrorDialogs builds the intent.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Positive button of the device APN dialog; opens the system APN settings.
 */
final class DeviceApnSettingsClickListener implements DialogInterface.OnClickListener {
	private Context context;

	DeviceApnSettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		context.startActivity(NetworkErrorDialogs.createApnSettingsIntent());
	}
}
