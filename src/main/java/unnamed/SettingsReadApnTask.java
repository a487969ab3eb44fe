/*
 * Background APN read shown behind a non-cancelable progress dialog; it differs from ReadApnTask
 * only in using SettingsReadApnCancelListener for the dialog's Cancel button. progressDialog is
 * set in onPreExecute and used in onPostExecute, so the two must run in AsyncTask's order. When no
 * APN is found, the device APN error dialog is shown, and entries flagged shouldReport are logged
 * with the carrier name.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.PreferencesActivity;

import java.util.List;

/**
 * Same APN read as ReadApnTask, the first entry is applied to PreferencesActivity.
 */
public final class SettingsReadApnTask extends AsyncTask<Object, Void, ApnConfig> {
	private PreferencesActivity activity;
	private Context context;
	private ProgressDialog progressDialog;
	
	public SettingsReadApnTask(PreferencesActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	protected final ApnConfig doInBackground(Object[] params) {
		// Called on the worker thread with true as the second argument.
		List<ApnConfig> list = Analytics.readApnSettings(activity, true);
		// Both a null list and an empty list map to null, the "not found" case handled in
		// onPostExecute.
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}
	
	@Override
	protected final void onPostExecute(ApnConfig result) {
		super.onPostExecute(result);
		
		// Closed first so both branches leave no dialog behind; a cancelled task never gets here
		// because AsyncTask calls onCancelled instead.
		progressDialog.dismiss();
		
		if (result != null) {
			PreferencesActivity.setApnSettings(activity, result.mmsc, result.proxy, result.port);
			
			if (result.shouldReport) {
				String carrierName = Analytics.getCarrierName(context);
				// The label is mmsc, proxy and port joined by commas, in that order.
				Analytics.trackEvent(context, "apn_settings", carrierName, result.mmsc + "," + result.proxy + "," + result.port, 0L);
			}
		} else {
			// false means no forced system alert; a BadTokenException still triggers the retry
			// inside showDeviceApnError.
			NetworkErrorDialogs.showDeviceApnError(context, false);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		Resources resources = context.getResources();
		
		progressDialog = new ProgressDialog(context, R.style.Theme_Ninja_Dialog_Translucent);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle(R.string.read_apn_dialog_title);
        progressDialog.setMessage(resources.getString(R.string.read_apn_dialog_message));
        // Not cancelable, so the neutral button below is the only way to stop the task from the
        // dialog.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
        						 resources.getString(android.R.string.cancel),
        						 new SettingsReadApnCancelListener(this));
        progressDialog.show();
        
        // These setters need Honeycomb, which is why NewApi is suppressed; null formats hide the
        // numeric and percent labels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	progressDialog.setProgressNumberFormat(null);
        	progressDialog.setProgressPercentFormat(null);
        }
	}
}
