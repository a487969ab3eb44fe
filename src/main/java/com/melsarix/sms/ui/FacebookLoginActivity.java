package com.melsarix.sms.ui;

import android.app.Activity;

/**
 * Facebook sign-in.
 */
public class FacebookLoginActivity extends Activity {
}
