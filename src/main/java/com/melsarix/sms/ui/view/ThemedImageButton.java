/*
 * Image button whose every constructor calls applyTheme right after the matching superclass
 * constructor.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ThemedImageButton extends ImageButton {

  public ThemedImageButton(final Context context) {
    super(context);
    applyTheme();
  }

  public ThemedImageButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    applyTheme();
  }

  public ThemedImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    applyTheme();
  }

  /**
   * Exits early under isInEditMode, so any code past the check is kept out of layout editor
   * previews.
   */
  private void applyTheme() {
    if (isInEditMode()) {
      return;
    }
  }
}
