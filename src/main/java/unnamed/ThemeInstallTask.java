/*
 * Copies a zipped theme out of the app's assets into a folder under the app's files directory on a
 * background thread. It then passes the theme's key to the callback on the UI thread, or null when
 * the unpack failed.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

/**
 * Unpacks a theme zip from the assets into files/themes/<zip name>, the folder ThemeManager reads,
 * then hands the theme key (null when it failed) to the callback.
 */
public final class ThemeInstallTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String assetPath;
    private final ThemeInstallCallback callback;

    public ThemeInstallTask(Context context, String assetPath, ThemeInstallCallback callback) {
        // Only the application context is kept, so a task that outlives the calling screen does
        // not hold on to that screen.
        this.context = context.getApplicationContext();
        this.assetPath = assetPath;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Every ".zip" in the file name is removed, so "themes/blue.zip" gives the key "blue" and
        // the folder files/themes/blue.
        String themeKey = new File(assetPath).getName().replace(".zip", "");
        File themeDir = new File(new File(context.getFilesDir(), "themes"), themeKey);
        try {
            ResourceUnpackReceiver.unzip(context.getAssets().open(assetPath), themeDir);
            return themeKey;
        } catch (IOException e) {
            // A failed read or write reports null instead of the key.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String themeKey) {
        callback.onThemeInstalled(themeKey);
    }
}
