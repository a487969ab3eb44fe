/*
 * Checks how RobotoTextView picks its typeface: from the fontType and fontTypeStyle attributes, or
 * from the saved typeface preference when fontType is absent. Results are compared with assertSame
 * against RobotoTextView.getTypeface, so each lookup must return one cached instance per font and
 * style.
 */
package com.melsarix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;


import com.melsarix.sms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobotoTextViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void drawsWithTheFontTypeAndStyleOfItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontType, "10")
                .addAttribute(R.attr.fontTypeStyle, "6").build();
        RobotoTextView view = new RobotoTextView(context, attrs);
        // The saved typeface is set to the same 10 as the attribute. Then the two-argument lookup
        // for style 6 must match the view as well, which shows that lookup takes its font from the
        // saved preference.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.preference_typeface_key), "10").commit();
        assertSame(RobotoTextView.getTypeface(context, 6), view.getTypeface());
        // an explicit font type keeps the style asked for
        assertSame(RobotoTextView.getTypeface(context, 10, 6), view.getTypeface());
        // a font with a single file is drawn bold over it, on every view
        AttributeSet bold = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontType, "40")
                .addAttribute(R.attr.fontTypeStyle, "6").build();
        // Two separate views are built, so the bold style must survive the typeface cache on the
        // second one too.
        assertEquals(Typeface.BOLD, new RobotoTextView(context, bold).getTypeface().getStyle());
        assertEquals(Typeface.BOLD, new RobotoTextView(context, bold).getTypeface().getStyle());
    }

    @Test
    public void withoutAFontTypeUsesTheSavedOne() {
        // With font 40 saved and no attributes, the view gets (40, 3). Style 3 is therefore the
        // default, and the two-argument lookup for style 3 returns that same instance.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.preference_typeface_key), "40").commit();
        RobotoTextView view = new RobotoTextView(context, Robolectric.buildAttributeSet().build());
        assertSame(RobotoTextView.getTypeface(context, 40, 3), view.getTypeface());
        assertSame(view.getTypeface(), RobotoTextView.getTypeface(context, 3));
    }
}
