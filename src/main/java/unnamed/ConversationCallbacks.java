package unnamed;

import android.content.Context;

/**
 * A conversation screen, as its background tasks see it.
 */
public interface ConversationCallbacks {
    Context getHostContext();
}
