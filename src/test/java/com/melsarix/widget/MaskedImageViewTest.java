/*
 * Checks the contact photo masks. Each saved shape number must give a mask that is opaque inside
 * the shape and transparent outside it. CircleImageView must draw its bitmap through its mask, and
 * a globally saved shape must override the shape given in layout attributes. Native graphics mode
 * makes the pixels real, and every view is laid out at 100 by 100 before its mask is made.
 */
package com.melsarix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;


import com.melsarix.sms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ContactShapeHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskedImageViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Exact 100 by 100 measure and layout, so every coordinate in the tests is in that square.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }

    /**
     * Saves the shape for contact 7 as a string, then the view reads it back through setShape.
     */
    private Bitmap maskFor(int shape) {
        ContactShapeHelper.setContactShape(context, 7, String.valueOf(shape));
        CustomShapeImageView view = new CustomShapeImageView(context);
        view.setShape(context, 7);
        layout(view);
        return view.createMask();
    }

    /**
     * Only full alpha counts. Partly covered edge pixels count as not opaque.
     */
    private static boolean opaque(Bitmap mask, int x, int y) {
        return Color.alpha(mask.getPixel(x, y)) == 255;
    }

    @Test
    public void eachShapeMasksInsideAndClearsOutside() {
        // shape: {inside x, y}, {outside x, y}
        int[][][] points = {
            {{50, 50}, {1, 1}},    // 1 rectangle: the corner too
            {{50, 50}, {1, 1}},    // 2 rounded rectangle with radius 0: square corners
            {{50, 50}, {3, 3}},    // 3 circle
            {{50, 60}, {50, 10}},  // 4 heart: clear above the dip
            {{50, 50}, {5, 5}},    // 5 star
            {{50, 50}, {4, 4}},    // 6 flower
            {{50, 40}, {95, 95}},  // 7 bubble: clear beside the tail
            {{50, 50}, {3, 3}},    // unknown number: circle
        };
        // Shape 8 stands for the unknown number 42. points is indexed by shape minus one.
        for (int shape = 1; shape <= 8; shape++) {
            Bitmap mask = maskFor(shape == 8 ? 42 : shape);
            int[][] p = points[shape - 1];
            assertTrue("inside " + shape, opaque(mask, p[0][0], p[0][1]));
            // Only the rectangle and the radius-0 rounded rectangle fill the corner. For example,
            // shape 1 is opaque at (1, 1), while shape 3 must be clear at (3, 3).
            boolean outsideOpaque = shape <= 2;
            assertEquals("outside " + shape, outsideOpaque, opaque(mask, p[1][0], p[1][1]));
        }
    }

    @Test
    public void photoIsDrawnThroughTheMask() {
        // A solid red 100 by 100 photo. The centre must stay red, while the corner at (2, 2) is
        // cut away to alpha 0.
        CircleImageView view = new CircleImageView(context);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setImageBitmap(photo);
        layout(view);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(50, 50));
        assertEquals(0, Color.alpha(screen.getPixel(2, 2)));
    }

    @Test
    public void savedShapeOverridesTheLayoutShape() {
        // The attribute asks for shape 1, so the first view's corner is opaque. Once the global
        // "shape" is set to 3, a view built from the same attributes has a clear corner.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shape, "1").build();
        CustomShapeImageView rect = new CustomShapeImageView(context, attrs);
        layout(rect);
        assertTrue(opaque(rect.createMask(), 1, 1));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shape", "3").commit();
        CustomShapeImageView circle = new CustomShapeImageView(context, attrs);
        layout(circle);
        assertEquals(0, Color.alpha(circle.createMask().getPixel(1, 1)));
    }
}
