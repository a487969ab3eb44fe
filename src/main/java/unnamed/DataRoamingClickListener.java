/*
 * Dialog button handler that opens the phone app's mobile network settings through an explicit
 * component and shows a short toast when that activity cannot be found.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.melsarix.sms.R;

final class DataRoamingClickListener implements DialogInterface.OnClickListener {
	
	private Context context;
	
	DataRoamingClickListener(Context context) {
		this.context = context;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	    // The explicit component decides which activity starts, so devices without this class
	    // throw the exception caught below.
	    ComponentName cn = new ComponentName("com.android.phone", "com.android.phone.MobileNetworkSettings");
	    Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
	    intent.addCategory(Intent.ACTION_MAIN);
	    intent.setComponent(cn);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
		    context.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	Toast.makeText(context, R.string.mms_error_no_mobile_network_settings_activity, Toast.LENGTH_SHORT).show();
	    }
    }
}
