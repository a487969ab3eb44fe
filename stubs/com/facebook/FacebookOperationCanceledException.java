package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookOperationCanceledException (not supplied): an operation
 * the user, or the missing session, cancelled.
 */
public class FacebookOperationCanceledException extends FacebookException {
    /**
     * Only the message constructor is given here.
     */
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
