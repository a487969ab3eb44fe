package com.melsarix.sms.ui;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.widget.WebDialog;

import unnamed.FacebookShareListener;

/**
 * Shares through a Facebook dialog.
 */
public class FacebookShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = new Bundle();
        params.putString("message", getIntent().getStringExtra("extraShareMessage"));
        new WebDialog.Builder(this, "apprequests", params)
                .setOnCompleteListener(new FacebookShareListener(this)).build().show();
    }
}
