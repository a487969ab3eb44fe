/*
 * Fetches an image through the application's shared Volley image loader and sets it on the view,
 * using one resource as both the loading image and the error image.
 */
package unnamed;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.melsarix.sms.NinjaApplication;

/** Loads an image URL into a view through the app's image loader; the placeholder shows meanwhile and on error. */
public final class RemoteImageLoader {

    public static void load(ImageView view, String url, int placeholder) {
        NinjaApplication.getImageLoader(view.getContext())
                .get(url, ImageLoader.getImageListener(view, placeholder, placeholder));
    }
}
