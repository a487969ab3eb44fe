package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a theme zip from the assets into files/themes/<zip name>, the folder ThemeManager reads,
 * then hands the theme key (null when it failed) to the callback.
 */
public final class ThemeInstallTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String assetPath;
    private final ThemeInstallCallback callback;

    public ThemeInstallTask(Context context, String assetPath, ThemeInstallCallback callback) {
        this.context = context.getApplicationContext();
        this.assetPath = assetPath;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String themeKey = new File(assetPath).getName().replace(".zip", "");
        File themeDir = new File(new File(context.getFilesDir(), "themes"), themeKey);
        byte[] buffer = new byte[8192];
        try {
            ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetPath));
            try {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File file = new File(themeDir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                }
            } finally {
                zip.close();
            }
            return themeKey;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String themeKey) {
        callback.onThemeInstalled(themeKey);
    }
}
