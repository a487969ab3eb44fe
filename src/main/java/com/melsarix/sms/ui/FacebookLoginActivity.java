package com.melsarix.sms.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.melsarix.sms.R;

/**
 * Facebook sign-in: the Facebook stand-in has no sessions, so it only says so.
 */
public class FacebookLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.facebook_login_unavailable, Toast.LENGTH_SHORT).show();
        finish();
    }
}
