/*
 * Callbacks from a message row, each given the message id, its text and an optional image URI.
 */
package unnamed;

import android.net.Uri;

/**
 * Told when a message row is tapped and when its resend button is pressed.
 */
public interface ResendListener {
    void onResend(int messageId, String body, Uri imageUri);

    void onMessageClicked(int messageId, String body, Uri imageUri);
}
