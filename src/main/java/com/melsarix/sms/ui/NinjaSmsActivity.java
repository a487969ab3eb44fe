package com.melsarix.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melsarix.sms.R;

import unnamed.AppSettings;

/**
 * The launcher: the tutorial on first start, then the conversation list with its drawer.
 */
public class NinjaSmsActivity extends ThemedSherlockFragmentActivity {

    /** Asks to become the default SMS app; yes opens the system's change-default request. */
    public static void promptDefaultApp(final Activity activity, boolean force, boolean firstRun) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.default_app_title)
                .setMessage(R.string.default_app_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.openDefaultSmsSettings(activity);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
