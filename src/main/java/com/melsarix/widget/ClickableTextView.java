/*
 * A TextView that runs its own touch handling for every event but claims the event only in one
 * narrow case.
 */
package com.melsarix.widget;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Message text whose links can be tapped; a touch outside a link goes on to the row, so rows can
 * still be tapped and long pressed.
 */
public class ClickableTextView extends TextView {
    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The event is claimed only when the text is Spannable and has a selection; otherwise
        // false passes the touch on to the parent row.
        return getText() instanceof Spannable && getSelectionStart() >= 0 && hasSelection();
    }
}
