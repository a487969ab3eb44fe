/*
 * Lets the user pick the app theme, where light and dark are the only outcomes and no item is ever
 * locked behind a purchase. Choosing a value first runs the inherited applyTheme, then shows a
 * blocking progress dialog. It then starts a ThemeInstallTask that copies the matching theme
 * archive, handing the dialog and the chosen value to a ThemeInstallCallback. Finally it logs the
 * choice as an analytics event.
 */
package com.melsarix.sms.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.melsarix.sms.R;

import java.io.File;

import unnamed.AppThemeHelper;
import unnamed.AppUtils;
import unnamed.ThemeInstallCallback;
import unnamed.ThemeInstallTask;

/**
 * Allows user to switch between light and dark theme.
 */
public class AppThemeListPreference extends BaseCustomizationListPreference {

    public AppThemeListPreference(Context context) {
        super(context, null);
    }

    public AppThemeListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final int getFreeItemCount() {
        return 0;
    }

    @Override
    protected final boolean isPackUnlocked() {
        // Always unlocked, so the zero free-item count and the null pack key never gate any theme.
        return true;
    }

    @Override
    protected final String getPackKey() {
        return null;
    }

    @Override
    protected final String getPreferenceKey() {
        // Unlike the shape lists, this resource key is used rather than the preference's own XML
        // key.
        return context.getResources().getString(R.string.preference_app_theme_key);
    }

    @Override
    protected final int getCurrentIndex() {
        return AppThemeHelper.getAppTheme(context);
    }

    @Override
    protected final void applyTheme(int value) {
        super.applyTheme(value);
        // show a dialog with progress bar
        ProgressDialog dialog = new ProgressDialog(context, R.style.Theme_Ninja_Dialog_Translucent);
        dialog.setTitle(R.string.app_theme_install_title);
        dialog.setMessage(context.getResources().getString(R.string.app_theme_install_message));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
        // hide progress number and percent from HONEYCOMB on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These format setters exist only from API 11, hence the guard; passing null hides the
            // count and percent text under the bar.
            dialog.setProgressNumberFormat(null);
            dialog.setProgressPercentFormat(null);
        }
        // create command copy theme
        final ThemeInstallTask command =
                new ThemeInstallTask(context, "themes" + File.separator + "theme_ninja_"
                        + (value == 1 ? "light" : "dark") + ".zip", new ThemeInstallCallback(this, value,
                        dialog));
        command.execute();
        // record analytics
        if (value == 1) {
            AppUtils.trackEvent(context, "preferences_action",
                    "app_theme_changed", "ninja_light", 1L);
        } else {
            AppUtils.trackEvent(context, "preferences_action", "app_theme_changed",
                    "ninja_dark", 1L);
        }
    }

}
