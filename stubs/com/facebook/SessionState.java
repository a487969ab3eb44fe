package com.facebook;

/**
 * Stand-in for the Facebook SDK's SessionState (not supplied): only the state its sessions end in.
 */
public enum SessionState {
    /**
     * The only state here; the SDK's enum also has others, such as OPENED.
     */
    CLOSED_LOGIN_FAILED
}
