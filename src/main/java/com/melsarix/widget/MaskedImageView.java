/*
 * Draws the view's image into an offscreen layer and then cuts it with a mask bitmap, so only the
 * mask's opaque pixels stay visible. onDraw opens the layer and lets ImageView draw into it. It
 * then asks the subclass for a mask through createMask, composites that mask with a shared DST_IN
 * paint and restores the layer. The static helpers applyMask and createPictureMask also serve
 * views that cannot extend this class; those views build their mask from a Picture at the view's
 * size.
 */
package com.melsarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that draws its image through the mask that createMask() returns: only the
 * opaque pixels of the mask keep the image.
 */
public abstract class MaskedImageView extends ImageView {

    /**
     * Shared by every instance and every caller of applyMask; the static block sets it once and
     * drawing only reads it.
     */
    private static final Paint MASK_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);

    static {
        // DST_IN keeps what is already in the layer and scales it by the mask's alpha, so
        // transparent mask pixels erase the image and opaque ones leave it.
        MASK_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    protected Context context;

    public MaskedImageView(Context context) {
        super(context);
        this.context = context;
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * @return a bitmap of the view's size whose opaque pixels show the image, or null for none
     */
    public abstract Bitmap createMask();

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is built again on each draw, so a shape change shows after invalidate().
        if (getWidth() == 0 || getHeight() == 0) {
            // A zero-sized view has nothing to show, and a mask bitmap of zero width or height
            // could not be created.
            return;
        }
        // Without a separate layer, DST_IN would also erase whatever lies under the view in the
        // window; the layer confines the cut to the image.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // A null mask leaves the layer untouched, so the whole image shows.
        applyMask(canvas, createMask());
        // Composites the masked layer back onto the canvas.
        canvas.restoreToCount(saved);
    }

    /**
     * Keeps only the pixels of the current layer that the mask covers.
     */
    static void applyMask(Canvas canvas, Bitmap mask) {
        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, MASK_PAINT);
        }
    }

    /**
     * Draws a picture scaled to width by height into a new mask bitmap.
     */
    static Bitmap createPictureMask(Picture picture, int width, int height) {
        // A new ARGB_8888 bitmap per call, so each draw that uses it allocates one of the view's
        // size; its transparent start hides every pixel the picture does not cover.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The destination rectangle scales the picture to fill the bitmap whatever size it was
        // recorded at.
        new Canvas(output).drawPicture(picture, new RectF(0, 0, width, height));
        return output;
    }
}
