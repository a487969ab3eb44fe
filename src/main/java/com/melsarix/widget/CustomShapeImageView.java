/*
 * Masks its image by a numeric shape code. The code comes from the styled attributes through
 * AppUtils.getShape, or from a contact through setShape. createMask maps codes 1 to 7 to the
 * static mask factories of the sibling views, sized to the current width and height. Any other
 * code falls back to a circle. The stored context is needed only by the SVG-based factories:
 * heart, star, flower and bubble.
 */
package com.melsarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import unnamed.AppUtils;
import unnamed.ContactShapeHelper;
import com.melsarix.sms.R;

/**
 * An image view that is set to appear differently based on a given shape.
 */
public class CustomShapeImageView extends MaskedImageView {

    /**
     * Code 3 is a circle in createMask, and it stays in effect when no attributes are given.
     */
    private int shape = 3;
    /**
     * Used only by code 2; at 0 the rounded rectangle has square corners.
     */
    private float cornerRadius = 0f;
    private int shapeStyle;
    private Context context;

    public CustomShapeImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Set the shape to be displayed for that specific contact
     * @param context the application context
     * @param contactId the contact id
     */
    public final void setShape(final Context context, final int contactId) {
        shape = ContactShapeHelper.getContactShape(context, contactId);
        // invalidate view, to get new shape
        invalidate();
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
            // Styleable index 0 defaults to 1 and index 1 defaults to 0; recycle returns the
            // TypedArray to the framework's pool.
            shapeStyle = a.getInt(0, 1);
            shape = AppUtils.getShape(context, shapeStyle);
            cornerRadius = a.getDimension(1, 0f);
            a.recycle();
        }
    }

    @Override
    public final Bitmap createMask() {
        Bitmap output = null;
        // In the layout editor no mask is built and null is returned, which skips loading raw SVG
        // resources there.
        if (!isInEditMode()) {
            switch (shape) {
                case 1: // rectangle
                    // The view must be laid out first, because Bitmap.createBitmap rejects a width
                    // or height of 0.
                    output = RectImageView.createRectBitmap(getWidth(), getHeight());
                    break;
                case 2: // rounded rectangle
                    output = RoundRectImageView.createRoundRectBitmap(getWidth(), getHeight(),
                            cornerRadius);
                    break;
                case 3: // circle
                    output = CircleImageView.createCircleBitmap(getWidth(), getHeight());
                    break;
                case 4: // heart
                    output = HeartImageView.createHeartBitmap(context, getWidth(), getHeight());
                    break;
                case 5: // star
                    output = StarImageView.createStarBitmap(context, getWidth(), getHeight());
                    break;
                case 6: // flower
                    output = FlowerImageView.createFlowerBitmap(context, getWidth(), getHeight());
                    break;
                case 7: // bubble
                    output = BubbleImageView.createBubbleBitmap(context, getWidth(), getHeight());
                    break;
                default:
                    // Unknown codes such as 0 or 8 land here and draw a circle, the same as code
                    // 3.
                    output = CircleImageView.createCircleBitmap(getWidth(), getHeight());
                    break;
            }
        }
        return output;
    }
}
