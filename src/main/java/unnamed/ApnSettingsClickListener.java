/*
 * Dialog button handler that, on any button, opens PreferencesActivity at the APN settings screen
 * by passing that screen's key as the "preferenceScreenKey" extra.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.PreferencesActivity;

final class ApnSettingsClickListener implements DialogInterface.OnClickListener {
    private Context context;
    
    ApnSettingsClickListener(Context context) {
    	this.context = context;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Open the in-app APN settings screen
	    Intent intent = new Intent(context, PreferencesActivity.class);
        // The key is read from string resources through the stored context on every click, so it
        // always matches the resource value.
        intent.putExtra("preferenceScreenKey",
                        context.getString(R.string.preference_apn_settings_key));
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the stored context is not an
        // Activity, such as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
