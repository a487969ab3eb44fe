/*
 * Dialog button handler that accepts a theme. It closes the progress dialog, records an analytics
 * event naming the chosen theme, then tells the chooser the answer was yes.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Keeps the prepared theme.
 */
final class ThemeYesListener implements DialogInterface.OnClickListener {
    private final ThemeApplyCallback callback;

    ThemeYesListener(ThemeApplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.progressDialog.dismiss();
        AppUtils.trackEvent(callback.activity, "preferences_action", "app_theme_changed", callback.themeName, 1L);
        callback.activity.onThemeAnswered(true);
    }
}
