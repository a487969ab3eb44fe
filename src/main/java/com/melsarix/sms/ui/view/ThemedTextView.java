/*
 * Plain TextView whose every constructor runs applyTheme right after the superclass constructor.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ThemedTextView extends TextView {

  public ThemedTextView(final Context context) {
    super(context);
    applyTheme();
  }

  public ThemedTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    applyTheme();
  }

  public ThemedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    applyTheme();
  }

  /**
   * Returns at once when drawn in a layout editor, so code after the check never runs in previews.
   */
  private void applyTheme() {
    if (isInEditMode()) {
      return;
    }
  }
}
