package com.melsarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A circle image view with image.
 */
public class CircleImageView extends MaskedImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Bitmap createMask() {
        // The mask takes the view's current size. At zero width or height, bitmap creation fails.
        return createCircleBitmap(getWidth(), getHeight());
    }

    /**
     * Create circle mask.
     * @param width the view width
     * @param height the view height
     * @return the mask
     */
    public static Bitmap createCircleBitmap(int width, int height) {
        // create the bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create a canvas to draw on
        Canvas canvas = new Canvas(output);
        // create paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Pixels outside the oval stay transparent. Unequal sides give an ellipse, for example
        // 100x50.
        paint.setColor(Color.BLACK);
        // draw circle on canvas
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        return output;
    }

}
