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
 * A flower image view with image.
 */
public class FlowerImageView extends MaskedImageView {

    public FlowerImageView(Context context) {
        super(context);
    }

    public FlowerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Bitmap createMask() {
        // The size comes from the view at call time. A zero size before layout makes
        // Bitmap.createBitmap throw.
        return createFlowerBitmap(context, getWidth(),
                getHeight());
    }

    /**
     * Create flower mask.
     * @param context the context
     * @param width the view width
     * @param height the view height
     * @return the mask
     */
    public static Bitmap createFlowerBitmap(Context context, int width, int height) {
        // create the bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create a canvas to draw on
        Canvas canvas = new Canvas(output);
        // create paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // draw scaled picture on canvas
        InputStream inputStream = context.getResources().openRawResource(R.raw.shape_flower);
        // The flower SVG is stretched to width by height. Uncovered pixels keep the transparent
        // start of the ARGB_8888 bitmap.
        Picture picture = AppUtils.parseSvg(inputStream, width,
                height).picture;
        canvas.drawPicture(picture);
        return output;
    }

}
