/*
 * Handles a tap on an MMS picture. It saves the displayed bitmap as an 80-quality JPEG named after
 * the message id in the shared image directory, then asks the media scanner to index it. Next it
 * shows a one-time "saved to gallery" toast and opens MmsViewPictureActivity on the saved file
 * along with the conversation id. If any step of the save throws, the method returns without
 * opening the viewer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.MmsViewPictureActivity;

import java.io.File;
import java.io.FileOutputStream;

final class SaveImageClickListener implements View.OnClickListener {
  private MessageCursorAdapter adapter;
  private String imageId;
  private Context context;

  SaveImageClickListener(MessageCursorAdapter adapter, String imageId, Context context) {
    this.adapter = adapter;
    this.imageId = imageId;
    this.context = context;
  }

    @Override
  public final void onClick(View view) {
    String imagePath = StorageUtils.imageDirectory
      + "/" + this.imageId + ".jpg";
    ImageView imageView = (ImageView) view;
    // The clicked view must be an ImageView whose drawable is a BitmapDrawable; otherwise the cast
    // fails before the try block.
    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
    Bitmap imageBitmap = drawable.getBitmap();

    try {
      File imageDir = new File(StorageUtils.imageDirectory);
      imageDir.mkdirs();

      File file = new File(imageDir, this.imageId + ".jpg");
      FileOutputStream fos = new FileOutputStream(file);
      imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
      fos.close();

      Intent scanner = new Intent(
        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
        Uri.parse("file://" + imagePath));

      this.context.sendBroadcast(scanner);

      // The toast appears only once: the preference defaults to true and is committed as false on
      // the first successful save.
      if (PreferenceManager.getDefaultSharedPreferences(this.context)
        .getBoolean(
          this.context
            .getString(R.string.show_image_toast_key),
          true)) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
          .putBoolean(this.context.getString(R.string.show_image_toast_key),
          false).commit();

        Toast.makeText(this.context,
          R.string.image_saved_to_gallery,
          Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      return;
    }

    // The viewer is opened on the same path that was just written, so saving the same message
    // again overwrites its file.
    final File image = new File(imagePath);
    Uri uri = Uri.fromFile(image);

    Intent viewImageIntent = new Intent(adapter.context,
      MmsViewPictureActivity.class);

    viewImageIntent.setDataAndType(uri, "image/*");
    viewImageIntent.putExtra("conversationId",
      adapter.conversationId);
    // NEW_TASK is set because the activity is started from the view's context rather than from a
    // known Activity.
    viewImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    view.getContext().startActivity(viewImageIntent);
  }
}
