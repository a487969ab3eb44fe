/*
 * A RobotoTextView with only the two-argument constructor, so it can be used from layout XML.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melsarix.widget.RobotoTextView;

/**
 * A text view drawn in the app's font.
 */
public class FontedTextView extends RobotoTextView {

    public FontedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
