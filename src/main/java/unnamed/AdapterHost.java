/*
 * A host overrides only the callback its loader calls; the others stay empty no-ops.
 */
package unnamed;

import android.content.Context;

/**
 * An adapter that a background loader reports to. Each host overrides the callback its loader
 * calls.
 */
public interface AdapterHost {
    Context getContext();

    default void onBackgroundLoaded() {
    }

    default void refresh() {
    }
}
