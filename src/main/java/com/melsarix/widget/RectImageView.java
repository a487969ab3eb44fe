package com.melsarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A rectangle image view with image.
 */
public class RectImageView extends MaskedImageView {

    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Bitmap createMask() {
        // The mask matches the view size. At zero width or height, Bitmap.createBitmap throws.
        return createRectBitmap(getWidth(), getHeight());
    }

    /**
     * Create rectangle mask.
     * @param width the view width
     * @param height the view height
     * @return the mask
     */
    public static Bitmap createRectBitmap(int width, int height) {
        // create the bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create a canvas to draw on
        Canvas canvas = new Canvas(output);
        // create paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rectangle fills the whole bitmap, so every pixel of this mask is opaque black.
        paint.setColor(Color.BLACK);
        // draw rect on canvas
        canvas.drawRect(new RectF(0, 0, width, height), paint);
        return output;
    }

}
