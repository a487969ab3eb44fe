/*
 * Saves the reminder box's state to the default preferences as mmsDataOffRemind each time it
 * changes.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

/**
 * The "don't remind" box of the data error dialog: while checked, mmsDataOffRemind holds true and
 * a send with mobile data off no longer shows the dialog.
 */
final class DataRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
	private Context context;

	DataRemindCheckListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking writes false, so the dialog shows again; commit writes to disk before
		// returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("mmsDataOffRemind", isChecked).commit();
	}
}
