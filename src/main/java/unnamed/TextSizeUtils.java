/*
 * Converts sp to pixels with the display's scaled density and sets the result as the minimum
 * height. For example, 15 sp at a scaled density of 2.625 gives 39.375, which is truncated to 39.
 */
package unnamed;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Keeps a message at least one line of the given size (in sp) high, whatever font size is set.
 */
public final class TextSizeUtils {
    public static void setSize(TextView view, int sp) {
        view.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                view.getResources().getDisplayMetrics()));
    }
}
