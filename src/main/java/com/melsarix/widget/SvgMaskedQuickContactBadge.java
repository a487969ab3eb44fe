/*
 * Applies the same layer-and-mask drawing as MaskedImageView to a quick contact badge, reusing
 * that class's static helpers because the badge cannot extend it.
 */
package com.melsarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

import unnamed.SvgShape;

/**
 * A quick contact badge whose photo is masked by an SVG shape; without a shape the whole photo
 * shows.
 */
public class SvgMaskedQuickContactBadge extends QuickContactBadge {

    public SvgShape shape;

    public SvgMaskedQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a shape or a size the badge draws normally, with no layer and no mask bitmap.
        if (shape == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The layer keeps the DST_IN cut from erasing what lies under the badge.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        MaskedImageView.applyMask(canvas,
                MaskedImageView.createPictureMask(shape.picture, getWidth(), getHeight()));
        canvas.restoreToCount(saved);
    }
}
