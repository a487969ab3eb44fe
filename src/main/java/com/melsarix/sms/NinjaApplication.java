/*
 * Holds app-wide state set up in onCreate: the display density, two in-memory bitmap caches, the
 * thread id of the conversation on screen, and a lazily started Volley request queue backed by a
 * disk cache. The static getters hand these to code that has no context, so they work only after
 * onCreate has run. Every request the queue sends passes through rewriteHost, which can point the
 * fixed server hosts at another base named by a system property.
 */
package com.melsarix.sms;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

import unnamed.AppTheme;

/**
 * The application: screen density, the bitmap and contact photo caches, the conversation on screen
 * and the Volley request queue shared by the store and account screens.
 */
public class NinjaApplication extends Application {

    /**
     * System property naming the base url ("http://127.0.0.1:8080") that stands for the app's fixed
     * server hosts; unset, requests go to the hosts as written.
     */
    public static final String HOST_PROPERTY = "melsarix.sms.host";
    /**
     * The fixed server hosts that rewriteHost looks for at the start of a url, tried in order.
     */
    private static final String[] HOSTS = {"https://sync.chatapp.example", "https://sync.messenger.example"};

    /**
     * Stays 1 until onCreate reads the real value.
     */
    public static float density = 1f;
    public static boolean unreadHighlightPending;

    private static NinjaApplication instance;
    private static LruCache<String, Bitmap> bitmapCache;
    private static LruCache<String, Bitmap> photoCache;
    /**
     * Thread id of the conversation on screen; 0 means none.
     */
    private static int visibleConversation;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Disk cache in the volley folder of the cache directory; getRequestQueue builds the queue on
     * it, so it must exist before the first request.
     */
    public Cache cache;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        density = getResources().getDisplayMetrics().density;
        // Each cache takes up to an eighth of the heap, sized in KB
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        bitmapCache = new BitmapCache(size);
        photoCache = new BitmapCache(size);
        visibleConversation = 0;
        cache = new DiskBasedCache(new File(getCacheDir(), "volley"));
        AppTheme.initialize(this);
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counts in KB to match the KB budget: a 100 by 100 ARGB_8888 bitmap has 400-byte
            // rows, so 40000 bytes, which counts as 39.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

    public static NinjaApplication getInstance(Context context) {
        // Casts the application context, so this works only when this class is the app's
        // Application.
        return (NinjaApplication) context.getApplicationContext();
    }

    /** The application once created, for code that is handed no context. */
    public static NinjaApplication getInstance() {
        // Null until onCreate runs.
        return instance;
    }

    public static LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public static LruCache<String, Bitmap> getPhotoCache() {
        return photoCache;
    }

    public static Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    public static void cacheBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    public static void setVisibleConversation(int threadId) {
        visibleConversation = threadId;
    }

    /** Clears the conversation on screen, if it is still the given one. */
    public static void clearVisibleConversation(int threadId) {
        // Matching the id means a screen that clears its own id leaves another conversation's
        // later set in place.
        if (visibleConversation == threadId) {
            visibleConversation = 0;
        }
    }

    public static boolean isVisibleConversation(long threadId) {
        // 0 means nothing is on screen, so a thread id of 0 is never visible.
        return threadId != 0 && visibleConversation == threadId;
    }

    /**
     * Synchronized so that concurrent first calls build and start only one queue.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        NinjaApplication app = getInstance(context);
        if (app.requestQueue == null) {
            // Every request url goes through rewriteHost before it is opened.
            app.requestQueue = new RequestQueue(app.cache, new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    return rewriteHost(url);
                }
            })));
            app.requestQueue.start();
        }
        return app.requestQueue;
    }

    /** The url with a fixed server host replaced by the HOST_PROPERTY base, when that is set. */
    static String rewriteHost(String url) {
        // Read on each request, so setting or clearing the property takes effect on the next
        // request; an empty value counts as unset.
        String base = System.getProperty(HOST_PROPERTY);
        if (base != null && !base.isEmpty()) {
            for (String host : HOSTS) {
                if (url.startsWith(host)) {
                    // Keeps everything after the host: with the base set, the first host followed
                    // by /items becomes the base followed by /items.
                    return base + url.substring(host.length());
                }
            }
        }
        return url;
    }

    public void addToRequestQueue(Request request) {
        getRequestQueue(this).add(request);
    }

    public static ImageLoader getImageLoader(Context context) {
        NinjaApplication app = getInstance(context);
        // Created once and shares bitmapCache with getCachedBitmap; the cast holds because
        // onCreate always fills that field with a BitmapCache.
        if (app.imageLoader == null) {
            app.imageLoader = new ImageLoader(getRequestQueue(app), (BitmapCache) bitmapCache);
        }
        return app.imageLoader;
    }
}
