package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's Session (not supplied). No Facebook account can sign in here:
 * a session asked for is closed at once, never opened, and has no access token.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session active;

    /**
     * Unlike the SDK, no login is tried: the callback runs at once, before this returns, with
     * CLOSED_LOGIN_FAILED and a cancellation.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        active = new Session();
        callback.call(active, SessionState.CLOSED_LOGIN_FAILED,
                new FacebookOperationCanceledException("No Facebook session"));
        return active;
    }

    public static Session getActiveSession() {
        return active;
    }

    /** No sign-in screen is ever shown, so there is no result to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return false;
    }

    public boolean isClosed() {
        return true;
    }

    public String getAccessToken() {
        return null;
    }
}
