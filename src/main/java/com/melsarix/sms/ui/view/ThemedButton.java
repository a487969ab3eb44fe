/*
 * Button whose three constructors each run applyTheme once the superclass has built the view.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ThemedButton extends Button {

  public ThemedButton(final Context context) {
    super(context);
    applyTheme();
  }

  public ThemedButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    applyTheme();
  }

  public ThemedButton(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    applyTheme();
  }

  /**
   * Returns at once in a layout editor preview, so nothing after that check runs there.
   */
  private void applyTheme() {
    if (isInEditMode()) {
      return;
    }
  }
}
