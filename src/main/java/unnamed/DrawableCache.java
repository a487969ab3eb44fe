/*
 * Keeps one process-wide LRU cache of contact photos keyed by contact id, created on first use.
 * With no size override each entry counts as one, so at most 100 photos are held.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/** Contact photos by contact id, kept for the whole process (the last 100 used). */
public final class DrawableCache {
    private static DrawableCache instance;
    private final LruCache<Long, Drawable> cache = new LruCache<Long, Drawable>(100);

    public static synchronized DrawableCache getInstance(Context context) {
        if (instance == null) {
            instance = new DrawableCache();
        }
        return instance;
    }

    public Drawable get(long contactId) {
        // Null when the photo was never stored or has been evicted.
        return cache.get(contactId);
    }

    public void put(long contactId, Drawable drawable) {
        cache.put(contactId, drawable);
    }
}
