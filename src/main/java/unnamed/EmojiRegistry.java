/*
 * Keeps one registry, made on the first init, with the 80 emoji strings and the application's
 * resources, and renders any string to a square bitmap on request. Nothing is cached, so each
 * getDrawable call draws a new bitmap.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The emoji the app draws as images (the emoticons block, U+1F600 to U+1F64F), drawn from the
 * platform font on each request.
 */
public class EmojiRegistry {
    /**
     * Null until init has been called.
     */
    static EmojiRegistry instance;
    public String[] emojis = new String[80];
    private final Resources resources;

    private EmojiRegistry(Resources resources) {
        this.resources = resources;
        for (int i = 0; i < emojis.length; i++) {
            // Each code point needs a surrogate pair, so each string has two chars; i runs from 0
            // to 79, giving U+1F600 to U+1F64F.
            emojis[i] = new String(Character.toChars(0x1F600 + i));
        }
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context's resources are kept so that the registry holds no activity.
            instance = new EmojiRegistry(context.getApplicationContext().getResources());
        }
    }

    public Drawable getDrawable(String emoji) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        // The square's side is the font's line spacing at 64 px, rounded up; any part of the text
        // wider than that is clipped.
        int size = (int) Math.ceil(paint.getFontSpacing());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Drawing with the baseline at minus the ascent puts the top of the glyphs at the bitmap's
        // top edge.
        new Canvas(bitmap).drawText(emoji, 0, -paint.ascent(), paint);
        return new BitmapDrawable(resources, bitmap);
    }
}
