package com.melsarix.sms;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import unnamed.AppTheme;

/**
 * App-wide state: the screen density and the cache of decoded theme bitmaps.
 */
public class NinjaApplication extends Application {
    public static float density = 1f;
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(32);

    @Override
    public void onCreate() {
        super.onCreate();
        density = getResources().getDisplayMetrics().density;
        AppTheme.initialize(this);
    }

    public static LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public static Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    public static void cacheBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }
}
