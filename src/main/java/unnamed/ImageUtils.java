/*
 * Decodes bitmaps from content uris, either whole or reduced by a power of two toward a target
 * size. Every decode opens its own stream, so the sampled path reads the source twice: once for
 * its bounds and once for its pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmaps read through the content resolver; null when the uri cannot be read.
 */
public final class ImageUtils {
    public static Bitmap getBitmap(Context context, Uri uri) {
        return decode(context, uri, null);
    }

    /**
     * Reads the bounds first, then decodes at the largest power-of-two reduction that still
     * covers width by height.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns null but fills outWidth and outHeight.
        decode(context, uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: a 4000x3000 image with a 1000x700 target goes to 2, then to 4 (1000x750), and
        // stops because halving again gives only 500 wide.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(is, null, options);
            } finally {
                // Closed in finally, so a failed decode does not leave the stream open; any
                // failure to open, decode or close returns null.
                is.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
