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
 * A heart image view with image.
 */
public class HeartImageView extends MaskedImageView {

    public HeartImageView(Context context) {
        super(context);
    }

    public HeartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Bitmap createMask() {
        // Builds the mask at the view's current size. Width or height 0 makes bitmap creation
        // throw.
        return createHeartBitmap(context, getWidth(),
                getHeight());
    }

    /**
     * Create heart mask.
     * @param context the context
     * @param width the view width
     * @param height the view height
     * @return the mask
     */
    public static Bitmap createHeartBitmap(Context context, int width, int height) {
        // create the bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create a canvas to draw on
        Canvas canvas = new Canvas(output);
        // create paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // draw scaled picture on canvas
        InputStream inputStream = context.getResources().openRawResource(R.raw.shape_heart);
        // The heart SVG is scaled to fill width by height. Everything it does not paint stays
        // transparent.
        Picture picture = AppUtils.parseSvg(inputStream, width,
                height).picture;
        canvas.drawPicture(picture);
        return output;
    }

}
