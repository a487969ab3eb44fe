/*
 * Closes the settings dialog it was built with when the home button is tapped; the activity
 * argument is not kept.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.melsarix.sms.ui.PreferencesActivity;

/**
 * Home button of a nested settings screen: closes that screen's dialog.
 */
public final class HomeClickListener implements View.OnClickListener {
	private Dialog dialog;

	public HomeClickListener(PreferencesActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
