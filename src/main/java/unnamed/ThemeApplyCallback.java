/*
 * Handles the result of preparing an app theme for AppThemeChooserActivity. It broadcasts the
 * result inside the app, then shows a cancelable yes/no dialog. It passes itself to the button and
 * cancel listeners, and its fields expose the activity, the theme name and the progress dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.AppThemeChooserActivity;

public final class ThemeApplyCallback
        implements ThemeLoadListener {
    final AppThemeChooserActivity activity;
    final String themeName;
    final ProgressDialog progressDialog;

    public ThemeApplyCallback(AppThemeChooserActivity activity, String themeName, ProgressDialog progressDialog) {
        this.activity = activity;
        this.themeName = themeName;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onThemePrepared(boolean success) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process see it;
        // the extra carries whether preparation succeeded.
        Intent intent = new Intent("action_ninja_app_theme_prepared");
        intent.putExtra("appThemePreparedResult", success);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        // The dialog is shown whether or not preparation succeeded.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_Ninja_Dialog_Translucent))
                .setTitle(R.string.popup_theme_apply_title)
                .setMessage(activity.getResources().getString(R.string.popup_theme_apply_message))
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new ThemeYesListener(this))
                .setNegativeButton(R.string.no, new ThemeNoListener(this))
                .setOnCancelListener(new ThemeCancelListener(this))
                .create();
        // Adds dimming behind the dialog window.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }
}
