/*
 * Callbacks that the contact loading tasks report to.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;

/** Receives what ContactPhotoLoadTask and RecipientNamesTask found for a thread. */
public interface ContactLoadListener {
    /**
     * ContactPhotoLoadTask calls this on its worker thread, so it must not touch views.
     */
    Context getHostContext();

    /**
     * Called on the main thread once the lookup ends.
     */
    void onContactLoaded(Contact contact, int threadId);

    /** names: number to name (the number when none); title: the names joined. */
    void onContactsLoaded(LinkedHashMap<String, String> names, String title, int count);
}
