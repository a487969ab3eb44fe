package unnamed;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that phone a number.
 */
public final class CallIntents {
    /** Places the call at once when direct, else opens the dialer on the number. */
    public static Intent buildCallIntent(String number, boolean direct) {
        // fromParts escapes the number for the tel scheme. ACTION_CALL needs the CALL_PHONE
        // permission, and ACTION_DIAL needs none.
        return new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
    }
}
