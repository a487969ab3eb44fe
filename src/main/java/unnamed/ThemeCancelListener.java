/*
 * Routes a cancel, such as back or a touch outside, through the listener the negative button uses,
 * so both paths decline the theme by the same steps.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancelling the question declines the theme, as "no" does.
 */
final class ThemeCancelListener implements DialogInterface.OnCancelListener {
    private final ThemeApplyCallback callback;

    ThemeCancelListener(ThemeApplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        new ThemeNoListener(callback).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
