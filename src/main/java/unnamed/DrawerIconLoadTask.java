/*
 * Decodes the applied theme's six drawer images in the background, then calls the host's refresh
 * on the UI thread so the drawer rebuilds with them. The fields are filled before refresh runs, so
 * the drawer reads them after it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

/**
 * Loads the applied theme's drawer icons off the UI thread, then has the drawer rebuilt. A field
 * stays null when the theme has no such file, and the drawer keeps its own icon.
 */
final class DrawerIconLoadTask extends AsyncTask<Void, Void, Void> {
    Bitmap firstIcon;
    Bitmap secondIcon;
    Bitmap thirdIcon;
    Bitmap fourthIcon;
    Bitmap shareIcon;
    Bitmap expandArrowBitmap;
    /**
     * The drawer adapter, used through AdapterHost for its context and refresh.
     */
    private final AdapterHost host;

    DrawerIconLoadTask(DrawerMenuAdapter adapter) {
        host = adapter;
    }

    private static Bitmap load(File dir, String name) {
        File file = new File(dir, name + ".png");
        // A missing file gives null without a decode attempt; an unreadable file may also decode
        // to null.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = host.getContext();
        // An exception partway keeps the icons already loaded and leaves the rest null.
        try {
            File dir = ThemeManager.getThemeDrawablesDirByName(context, ThemeManager.getThemeKey(context));
            firstIcon = load(dir, "sidemenu_icon_1");
            secondIcon = load(dir, "sidemenu_icon_2");
            thirdIcon = load(dir, "sidemenu_icon_3");
            fourthIcon = load(dir, "sidemenu_icon_4");
            shareIcon = load(dir, "sidemenu_share");
            expandArrowBitmap = load(dir, "sidemenu_expand_arrow");
        } catch (Exception e) {
            // no theme folder: the drawer keeps its own icons
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs even when loading failed, so the drawer always rebuilds with whatever icons were
        // found.
        host.refresh();
    }
}
