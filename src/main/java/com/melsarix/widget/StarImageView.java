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
 * A star image view with image.
 */
public class StarImageView extends MaskedImageView {

    public StarImageView(Context context) {
        super(context);
    }

    public StarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Bitmap createMask() {
        // Uses the view's size at call time. A zero dimension before layout makes bitmap creation
        // throw.
        return createStarBitmap(context, getWidth(),
                getHeight());
    }

    /**
     * Create star mask.
     * @param context the context
     * @param width the view width
     * @param height the view height
     * @return the mask
     */
    public static Bitmap createStarBitmap(Context context, int width, int height) {
        // create the bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create a canvas to draw on
        Canvas canvas = new Canvas(output);
        // create paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // draw scaled picture on canvas
        InputStream inputStream = context.getResources().openRawResource(R.raw.shape_star);
        // The star SVG is scaled to width by height. Pixels it leaves unpainted keep the
        // transparent start of the bitmap.
        Picture picture = AppUtils.parseSvg(inputStream, width,
                height).picture;
        canvas.drawPicture(picture);
        return output;
    }

}
