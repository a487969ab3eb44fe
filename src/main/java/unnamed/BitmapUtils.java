/*
 * Static image and dialog helpers. One fetches an image from a URL, decodes it and shrinks it so
 * that neither side exceeds a dimension resource; it returns null if any exception or
 * out-of-memory error occurs. Another encodes a bitmap as PNG bytes, and a third shows a modal
 * message with a single OK button.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsarix.sms.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Each side is capped on its own rather than scaled by one factor. A 400x200 image with a size
     * resource of 150 becomes 150x150, and a 100x80 image keeps its size.
     */
    public static Bitmap downloadScaledBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {
            URL profilePicUrl = new URL(url);
            URLConnection connection = profilePicUrl.openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            Bitmap originalBitmap = BitmapFactory.decodeStream(is);
            is.close();
            int size = (int) context.getResources().getDimension(R.dimen.fb_photo_width_height);
            bitmap = Bitmap.createScaledBitmap(originalBitmap, Math.min(originalBitmap.getWidth(),size), Math.min(originalBitmap.getHeight(),size), false);
            // createScaledBitmap can hand back the original when the size is unchanged, and then
            // that object is the result, so it is recycled only when a new bitmap was made.
            if(originalBitmap!=bitmap){
                originalBitmap.recycle();
            }
        } catch (Exception e) {
            e.toString();
        } catch (OutOfMemoryError e) {
            e.toString();
            CrashReporter.logError(e);
        }
        return bitmap;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    public static void showMessageDialog(String message,Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new OkDismissListener());
        AlertDialog alert = builder.create();
        alert.show();
    }

}
