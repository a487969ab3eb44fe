/*
 * Prepares a theme on a background thread and reports on the UI thread whether it worked, so the
 * caller learns of a failure through a flag rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs ThemeManager.prepareTheme off the UI thread and reports the result to the listener.
 */
final class ThemeLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final String themeKey;
    private final boolean evictCache;
    private final ThemeLoadListener listener;

    ThemeLoadTask(Context context, String themeKey, boolean evictCache, ThemeLoadListener listener) {
        this.context = context.getApplicationContext();
        this.themeKey = themeKey;
        this.evictCache = evictCache;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Any exception from preparation, checked or not, becomes a false result.
            ThemeManager.prepareTheme(context, themeKey, evictCache);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The listener may be null, and then the result is dropped.
        if (listener != null) {
            listener.onThemePrepared(success);
        }
    }
}
