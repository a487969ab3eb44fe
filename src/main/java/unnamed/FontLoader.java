/*
 * Gets the typeface for a style code from RobotoTextView, using AppTheme.context, which must be
 * set before the first call.
 */
package unnamed;

import android.graphics.Typeface;

import com.melsarix.widget.RobotoTextView;

/**
 * The saved font in a style code (1 light, 3 regular, 6 bold), read with the context AppTheme
 * keeps.
 */
public final class FontLoader {
    public static Typeface getTypeface(int style) {
        return RobotoTextView.getTypeface(AppTheme.context, style);
    }
}
