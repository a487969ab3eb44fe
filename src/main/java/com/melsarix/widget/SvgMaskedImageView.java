/*
 * Supplies MaskedImageView with a mask drawn from the assigned SvgShape's picture, scaled to the
 * view's current size.
 */
package com.melsarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import unnamed.SvgShape;

/**
 * An image view masked by an SVG shape; without a shape the whole image shows.
 */
public class SvgMaskedImageView extends MaskedImageView {

    /**
     * Assigning it does not redraw by itself; the new shape shows from the next draw on.
     */
    public SvgShape shape;

    public SvgMaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap createMask() {
        return shape == null ? null : createPictureMask(shape.picture, getWidth(), getHeight());
    }
}
