/*
 * Spinner whose three constructors each end by calling applyTheme after the superclass setup.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ThemedSpinner extends Spinner {

  public ThemedSpinner(final Context context) {
    super(context);
    applyTheme();
  }

  public ThemedSpinner(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    applyTheme();
  }

  public ThemedSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    applyTheme();
  }

  /**
   * Stops at once under isInEditMode, keeping anything after the check out of layout editor
   * previews.
   */
  private void applyTheme() {
    if (isInEditMode()) {
      return;
    }
  }
}
