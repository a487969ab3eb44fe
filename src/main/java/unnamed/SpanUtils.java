/*
 * Finds each emoji known to the registry in a message's text and covers every non-overlapping
 * occurrence with an image span of size by size pixels. applySpans only forwards to addEmojis.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * Emoji spans over message text. With useSystemDefault and the display emoticons setting off, the
 * platform font draws the emoji and the text is left as it is; otherwise each registered emoji
 * becomes an image of the given size.
 */
public final class SpanUtils {
    public static void applySpans(Context context, Spannable text, int size, boolean useSystemDefault) {
        addEmojis(context, text, size, useSystemDefault);
    }

    public static void addEmojis(Context context, Spannable text, int size, boolean useSystemDefault) {
        if (useSystemDefault && !EmoticonSettings.isDisplayEmoticons(context)) {
            return;
        }
        // Initialised before use, because the loop reads the registry's instance for its emoji
        // list and drawables.
        EmojiRegistry.init(context);
        String plain = text.toString();
        for (String emoji : EmojiRegistry.instance.emojis) {
            // The search resumes after each match, so a two-character emoji E in the text "xEE" is
            // spanned at 1 and at 3.
            for (int i = plain.indexOf(emoji); i >= 0; i = plain.indexOf(emoji, i + emoji.length())) {
                Drawable drawable = EmojiRegistry.instance.getDrawable(emoji);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), i, i + emoji.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
