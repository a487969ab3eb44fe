/*
 * Dialog button handler that closes the progress dialog held by the apply callback and tells the
 * chooser that the theme was refused.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Declines the prepared theme: the chooser puts back the one there was before.
 */
final class ThemeNoListener implements DialogInterface.OnClickListener {
    private final ThemeApplyCallback callback;

    ThemeNoListener(ThemeApplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.progressDialog.dismiss();
        callback.activity.onThemeAnswered(false);
    }
}
