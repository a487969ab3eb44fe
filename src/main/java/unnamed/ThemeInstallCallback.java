/*
 * Continues a theme install: given the unpacked theme's key, it starts asynchronous preparation
 * with itself as the listener. It dismisses the progress dialog when preparation reports back,
 * whether or not it succeeded.
 */
package unnamed;

import android.app.ProgressDialog;

import com.melsarix.sms.ui.dialog.AppThemeListPreference;

/**
 * Prepares the theme that ThemeInstallTask unpacked, then dismisses the install dialog.
 */
public final class ThemeInstallCallback implements ThemeLoadListener {
    private final AppThemeListPreference preference;
    private final ProgressDialog dialog;

    public ThemeInstallCallback(AppThemeListPreference preference, int value, ProgressDialog dialog) {
        this.preference = preference;
        this.dialog = dialog;
    }

    void onThemeInstalled(String themeKey) {
        if (themeKey == null) {
            // A null key skips preparation and closes the dialog at once through the same
            // callback.
            onThemePrepared(false);
        } else {
            ThemeManager.prepareThemeAsync(preference.getContext(), themeKey, true, this);
        }
    }

    @Override
    public void onThemePrepared(boolean success) {
        dialog.dismiss();
    }
}
