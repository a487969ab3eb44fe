/*
 * Loads a contact's picture off the UI thread. A placeholder is shown first, then a per-contact
 * drawable cache is checked. On a miss, a sampled bitmap is decoded from the URI held in the
 * view's tag, falling back to the placeholder, and the result is cached under the contact id. The
 * tag links the view to a URI, and the drawable is applied only if the tag still matches when
 * loading ends, so a reused view keeps its newer image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.melsarix.sms.R;

public final class ContactImageLoader extends AsyncTask {
    private long contactId;
    private Drawable drawable;
    private ImageView imageView;
    private int placeholderRes;
    private Uri uri;

    public ContactImageLoader(Uri uri, ImageView imageView, long contactId, int placeholderRes) {
        this.uri = uri;
        this.imageView = imageView;
        this.contactId = contactId;
        this.placeholderRes = placeholderRes;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Context context = imageView.getContext();
        // The URI from the constructor is replaced by the view's current tag, so that tag must
        // hold a Uri or null when the task runs.
        this.uri = ((Uri) imageView.getTag());
        this.drawable = DrawableCache.getInstance(context).get(this.contactId);
        if( this.drawable==null ){
            Bitmap bm;
            if(this.uri!=null){
                // The tag under R.id.contactImage must be an Integer and is used as both target
                // width and height; a missing tag would fail on unboxing.
                int width = (Integer) imageView.getTag(R.id.contactImage);
                bm = ImageUtils.decodeSampledBitmap(imageView.getContext(), this.uri, width, width);
                if(bm!=null){
                    this.drawable = new BitmapDrawable(context.getResources(), bm);
                }else{
                    this.drawable = context.getResources().getDrawable(this.placeholderRes);
                }
            }else{
                this.drawable = context.getResources().getDrawable(this.placeholderRes);
            }
            if( this.drawable!=null ){
                // Placeholders are cached as well, so a contact with no photo is not looked up
                // again on later binds.
                DrawableCache.getInstance(context).put(this.contactId,this.drawable);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object v) {
        // This compares against the tag as it is now, which differs from the one read in the
        // background if the view was rebound meanwhile.
        if ((this.uri == null ? this.imageView.getTag() == null : this.uri.equals(this.imageView.getTag()))
                && this.drawable != null) {
            this.imageView.setImageDrawable(this.drawable);
        }
    }

    @Override
    protected final void onPreExecute() {
        imageView.setImageResource(this.placeholderRes);
    }
}
