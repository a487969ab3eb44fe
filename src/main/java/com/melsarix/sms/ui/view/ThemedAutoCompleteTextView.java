/*
 * Auto-complete text field whose three constructors each finish by calling applyTheme, after the
 * superclass has read any XML attributes.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class ThemedAutoCompleteTextView extends AutoCompleteTextView {

  public ThemedAutoCompleteTextView(final Context context) {
    super(context);
    applyTheme();
  }

  public ThemedAutoCompleteTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    applyTheme();
  }

  public ThemedAutoCompleteTextView(final Context context, final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
    applyTheme();
  }

  /**
   * Returns at once inside a layout editor preview (isInEditMode), so nothing placed after the
   * check runs there.
   */
  private void applyTheme() {
    if (isInEditMode()) {
      return;
    }
  }
}
