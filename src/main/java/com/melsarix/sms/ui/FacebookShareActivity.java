package com.melsarix.sms.ui;

import android.app.Activity;

/**
 * Shares through a Facebook dialog.
 */
public class FacebookShareActivity extends Activity {
}
