/*
 * Static helpers that build and show three themed alert dialogs for MMS problems: mobile data is
 * off, APN settings are missing, or the user should open the device APN screen. Each helper
 * attaches its own button listeners and logs a screen view through Analytics once show has
 * returned. Each show that throws BadTokenException is retried once as a system alert window with
 * a dimmed background. createApnSettingsIntent builds a new-task intent for the system APN
 * settings screen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarix.sms.R;

public class NetworkErrorDialogs {

    static {
        NetworkErrorDialogs.class.getSimpleName();
    }
	
  	/**
  	 * fromWindow set to true forces the system alert window even when ctx is an Activity.
  	 */
  	public static void showDataError(Context ctx, boolean fromWindow) {
  		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_text_checkbox_message, null, false);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.remind);
        TextView text = (TextView) view.findViewById(R.id.message);
        
        text.setText(R.string.mms_error_data_message);
        
        // The remind checkbox gets its own listener built on the same context.
        checkbox.setOnCheckedChangeListener(new DataRemindCheckListener(ctx));
        
        // The ContextThemeWrapper gives the dialog the translucent dialog theme without changing
        // ctx itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.Theme_Ninja_Dialog_Translucent))
            .setTitle(R.string.mms_error_data_title)
		    .setView(view)
            .setCancelable(true)
            .setPositiveButton(R.string.enable_data, new DataRoamingClickListener(ctx))
            .setNegativeButton(android.R.string.cancel, new DataDialogCancelListener());

        AlertDialog dialog = builder.create();
        
        // A context that is not an Activity has no window token for an ordinary dialog, so the
        // window becomes a system alert before showing. The same happens whenever fromWindow is
        // true.
        if (fromWindow || !(ctx instanceof Activity)) {
        
	        // The window type must be set before show; on Android, TYPE_SYSTEM_ALERT needs the
	        // SYSTEM_ALERT_WINDOW permission.
	        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	        
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
		try {
	        dialog.show();
        } catch (WindowManager.BadTokenException e) {
	        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	        
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
	        // A second BadTokenException from this retry is not caught and reaches the caller.
	        dialog.show();
        }
        
        // Reached only when a show returned normally, so a failed retry logs nothing.
        Analytics.trackScreen(ctx, "Data Error Dialog");
    }

    public static void showApnError(Context ctx, boolean fromWindow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.Theme_Ninja_Dialog_Translucent))
            .setTitle(R.string.mms_error_apn_title)
		    .setMessage(R.string.mms_error_apn_message)
            .setCancelable(true)
            .setPositiveButton(R.string.set_apn, new ApnSettingsClickListener(ctx))
            .setNegativeButton(android.R.string.cancel, new ApnDialogCancelListener());

        AlertDialog dialog = builder.create();
        
        // Here only the flag decides; a non-Activity context first tries a normal show and relies
        // on the catch below.
        if (fromWindow) {
	        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        
		try {
	        dialog.show();
        } catch (WindowManager.BadTokenException e) {
	        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	        
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
	        dialog.show();
        }
        
        Analytics.trackScreen(ctx, "APN Error Dialog");
    }
    
    /**
     * Always tries a normal show first; the system alert type is applied only after a
     * BadTokenException.
     */
    public static void showDeviceApnError(Context context, boolean fromWindow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Ninja_Dialog_Translucent))
            .setTitle(R.string.mms_error_go_to_device_apn_title)
            .setMessage(R.string.mms_error_go_to_device_apn_message)
            .setCancelable(true)
            .setPositiveButton(R.string.open_device_apn_settings, new DeviceApnSettingsClickListener(context))
            .setNegativeButton(android.R.string.cancel, new DeviceApnCancelListener());

        AlertDialog dialog = builder.create();
        
		try {
	        dialog.show();
        } catch (WindowManager.BadTokenException e) {
	        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	        
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
	        dialog.show();
        }
        
        Analytics.trackScreen(context, "Go to device APN settings Dialog");

    }

    public static Intent createApnSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
        
		// Below API 16 the intent is pinned to the phone app's Settings class; from API 16 on, the
		// system resolves ACTION_APN_SETTINGS itself.
		if (Build.VERSION.SDK_INT < 16) {
            intent.setClassName("com.android.phone", "com.android.phone.Settings");
		}
		
        // NEW_TASK lets callers start the intent from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        return intent;
    }
}
