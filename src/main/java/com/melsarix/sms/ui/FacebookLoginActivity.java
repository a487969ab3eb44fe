package com.melsarix.sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.melsarix.sms.R;

/**
 * Facebook sign-in: asks the Facebook SDK for a session. An opened session's access token is kept
 * for the contact sync, which opens next; a session that closes unopened ends with a toast.
 */
public class FacebookLoginActivity extends Activity implements Session.StatusCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session.openActiveSession(this, true, this);
    }

    /** The SDK's sign-in screen answers through the session. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    /** Told of each session change; while the session is opening, the sign-in goes on. */
    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (session.isOpened()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("fbAccessToken", session.getAccessToken()).commit();
            startActivity(new Intent(this, FacebookContactSyncActivity.class));
            finish();
        } else if (session.isClosed()) {
            Toast.makeText(this, R.string.facebook_login_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
