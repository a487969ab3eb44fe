/*
 * Holds one static listener that the settings screen passes unhandled activity results to.
 */
package unnamed;

import android.content.Intent;

/**
 * Hands activity results that the settings screen does not handle itself to whoever waits for
 * them.
 */
public final class ActivityResultDispatcher {

	public interface Listener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Only one listener at a time: assigning replaces the previous one, and null means nobody
	 * waits.
	 */
	public static Listener listener;
}
