package com.melsarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.util.AttributeSet;

import com.melsarix.sms.R;

import java.io.InputStream;

import unnamed.AppUtils;

/**
 * A bubble image view with image.
 */
public class BubbleImageView extends MaskedImageView {

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The mask is sized to the current view. A width or height of 0 before layout makes
     * Bitmap.createBitmap throw.
     */
    @Override
    public final Bitmap createMask() {
        return createBubbleBitmap(context, getWidth(), getHeight());
    }

    /**
     * Create bubble mask.
     * @param context the context
     * @param width the view width
     * @param height the view height
     * @return the mask
     */
    public static Bitmap createBubbleBitmap(Context context, int width, int height) {
        // create the bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create a canvas to draw on
        Canvas canvas = new Canvas(output);
        // create paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // draw scaled picture on canvas
        InputStream inputStream = context.getResources().openRawResource(R.raw.shape_bubble);
        // The bubble SVG is scaled to width by height. A new ARGB_8888 bitmap starts fully
        // transparent, so only the drawn shape is opaque.
        Picture picture = AppUtils.parseSvg(inputStream, width,
                height).picture;
        canvas.drawPicture(picture);
        return output;
    }

}
