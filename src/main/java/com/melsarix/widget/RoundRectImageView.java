package com.melsarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melsarix.sms.R;

/**
 * A rounded rect image view with image.
 */
public class RoundRectImageView extends MaskedImageView {

    /**
     * This 5 px default only holds for the one-argument constructor. The others use the attribute
     * or 3dp.
     */
    private float cornerRadius = 5f;

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Reads the CustomShapeImageView attribute set, so the radius is at index 1, as in that
        // class.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        // The fallback is 3dp in pixels, for example 6 px at density 2.0.
        cornerRadius = a.getDimension(1, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f, context.getResources().getDisplayMetrics()));
        a.recycle();
    }
    
    @Override
    public final Bitmap createMask() {
        Bitmap output = null;
        // In the layout editor the mask is null.
        if (!isInEditMode()) {
            output = createRoundRectBitmap(getWidth(), getHeight(), cornerRadius);
        }
        return output;
    }

    /**
     * Create rounded rect mask.
     * @param width the view width
     * @param height the view height
     * @param cornerRadius the corner radius
     * @return the mask
     */
    public static Bitmap createRoundRectBitmap(int width, int height, float cornerRadius) {
        // create the bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create a canvas to draw on
        Canvas canvas = new Canvas(output);
        // create paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The same radius is used for the x and y corner curves.
        paint.setColor(Color.BLACK);
        // draw rect on canvas
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
        return output;
    }

}
