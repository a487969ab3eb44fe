/*
 * RobotoTextView subclass whose constructors each call applyTheme after the parent sets up the
 * view. The one-argument form gets no attribute-based typeface from the parent.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melsarix.widget.RobotoTextView;

public class ThemedRobotoTextView extends RobotoTextView {

  public ThemedRobotoTextView(final Context context) {
    super(context);
    applyTheme();
  }

  public ThemedRobotoTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    applyTheme();
  }

  public ThemedRobotoTextView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    applyTheme();
  }

  /**
   * Returns at once in layout editor previews.
   */
  private void applyTheme() {
    if (isInEditMode()) {
      return;
    }
  }
}
