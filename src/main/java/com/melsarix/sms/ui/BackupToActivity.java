package com.melsarix.sms.ui;

import android.app.Activity;

/**
 * Copies a message backup to a chosen folder.
 */
public class BackupToActivity extends Activity {
}
