/*
 * Loads typefaces from the app's font assets by font type code and style code and caches them in
 * static maps shared by all callers. The attribute-taking constructors read both codes from XML,
 * falling back to the stored AppSettings font type and style 3. loadTypeface also reports, through
 * a one-element array, a style TextView must draw over the face, or -1. The static getTypeface
 * methods pass no array and return only the face.
 */
package com.melsarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.TextView;

import unnamed.AppSettings;
import com.melsarix.sms.R;

public class RobotoTextView extends TextView {
    /**
     * Shared by every instance and both getTypeface methods. Each face is created once per key and
     * then reused, whatever Context later asks for it.
     */
    private static final SparseArray<Typeface> fontCache = new SparseArray<Typeface>();
    /** Per cache key, the style drawn over a font that has no file for it, or -1. */
    private static final SparseIntArray fontStyles = new SparseIntArray();

    /**
     * Built from code with no attributes, this view keeps TextView's own typeface; only the two
     * constructors below apply one.
     */
    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceAttributes(context, attrs);
    }

    /**
     * Does nothing under isInEditMode, so previews draw with the default face. Styleable index 0
     * is the font type and index 1 the style.
     */
    private void applyTypefaceAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            int fontType = array.getInt(0, AppSettings.getFontType(context));
            int style = array.getInt(1, 3);
            array.recycle();

            // loadTypeface fills this with a style to draw over the face; it stays -1 when none is
            // needed.
            int[] fakeStyle = {-1};
            
            Typeface typeface = loadTypeface(context, fontType, style, fakeStyle);
            // With a recorded style, the two-argument setTypeface has TextView draw it. For
            // example, Lobster (40) with style 6 gets bold drawn over the single Lobster file.
            if (fakeStyle[0] != -1) {
                setTypeface(typeface, fakeStyle[0]);
            } else {
                setTypeface(typeface);
            }
        }
    }

    /**
     * Uses the font type stored at call time. No drawn style reaches the caller, so Antic Slab
     * with style 6 yields the plain regular face.
     */
    public static Typeface getTypeface(Context context, int style) {
        return loadTypeface(context, AppSettings.getFontType(context), style, null);
    }

    public static Typeface getTypeface(Context context, int fontType, int style) {
        return loadTypeface(context, fontType, style, null);
    }

    // Styles: 0 thin, 1 light, 2 light italic, 3 regular, 4 italic, 5 medium, 6 bold
    private static Typeface loadTypeface(Context context, int fontType, int style, int[] fakeStyle) {
        // The key is a plain sum, so codes 10 to 60 with styles 0 to 6 each get their own slot.
        // For example, Lobster bold is 40 + 6 = 46, and Roboto Slab light is 10 + 1 = 11.
        int key = fontType + style;
        Typeface typeface = fontCache.get(key);
        if (typeface == null) {
            // The style drawn over the font is kept with it, whether or not this caller asks.
            if (fakeStyle == null)
                fakeStyle = new int[] {-1};
            // Any font type code other than 10 to 60 takes the Roboto branch at the end.
            switch (fontType) {
            case 50:
                // Titillium Web
                switch (style) {
                    case 6:
                        fakeStyle[0] = Typeface.BOLD;
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Bold.ttf");
                        break;
                    case 0:
                    case 1:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Light.ttf");
                        break;
                    default:
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
                        break;
                }
                break;
            case 30:
                // Gudea
                switch (style) {
                    case 6:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Gudea-Bold.ttf");
                        break;
                    case 0:
                    case 1:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Gudea-Regular.ttf");
                        break;
                    default:
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Gudea-Regular.ttf");
                        break;
                }
                break;
            case 60:
                // Antic Slab
                switch (style) {
                    case 6:
                        fakeStyle[0] = Typeface.BOLD;
                    case 0:
                    case 1:
                    default:
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AnticSlab-Regular.ttf");
                        break;
                }
                break;
            case 40:
                // Lobster
                switch (style) {
                    // Same single-file pattern as Antic Slab; only style 6 records a drawn bold.
                    case 6:
                        fakeStyle[0] = Typeface.BOLD;
                    case 0:
                    case 1:
                    default:
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lobster.ttf");
                        break;
                }
                break;
            case 20:
                // Lily Script One
                switch (style) {
                    case 6:
                        fakeStyle[0] = Typeface.BOLD;
                    case 0:
                    case 1:
                    default:
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/LilyScriptOne-Regular.ttf");
                        break;
                }
                break;
            case 10:
                // Roboto-Slab
                switch (style) {
                    case 6:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Bold.ttf");
                        break;
                    case 0:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Thin.ttf");
                        break;
                    case 1:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Light.ttf");
                        break;
                    default:
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
                        break;
                }
                break;
            default:
                // Roboto
                switch (style) {
                    case 6:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                        break;
                    case 1:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                        break;
                    case 2:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-LightItalic.ttf");
                        break;
                    case 0:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
                        break;
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                        break;
                    case 4:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
                        break;
                    case 5:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                        break;
                    default:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                        break;
                }
                break;
            }

            // Both maps are written together under one key, so a later hit always finds the style
            // recorded with the face.
            fontCache.put(key, typeface);
            fontStyles.put(key, fakeStyle[0]);
        } else if (fakeStyle != null) {
            // A hit skips asset loading and only copies the recorded style, -1 when none, into the
            // caller's array.
            fakeStyle[0] = fontStyles.get(key);
        }
        return typeface;
    }

}
