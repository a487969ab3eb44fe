/*
 * Returns the shared LinkMovementMethod instance, so links in a text view respond to taps.
 */
package unnamed;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Lets links in message text be tapped.
 */
public final class MovementMethods {
    public static MovementMethod get() {
        return LinkMovementMethod.getInstance();
    }
}
