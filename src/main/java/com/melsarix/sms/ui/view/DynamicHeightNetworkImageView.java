/*
 * Measures a network image at a fixed width-to-height ratio. setHeightRatio stores the ratio and
 * requests a layout only when the ratio changes. onMeasure then takes the width from the spec and
 * derives the height, falling back to normal measuring when the ratio is zero or less.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView whose height is its width times a ratio (none set: measured as usual).
 */
public class DynamicHeightNetworkImageView extends NetworkImageView {
    private double heightRatio;

    public DynamicHeightNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        // Setting an equal value skips requestLayout, so re-binding the same ratio costs no extra
        // layout pass.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 400 with ratio 0.75 gives height 300. The cast truncates, so ratio
            // 0.333 gives 133. The height spec is ignored.
            setMeasuredDimension(width, (int) (width * heightRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
