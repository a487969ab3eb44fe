package unnamed;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library's backspace-clicked and emojicon-clicked listeners (not
 * supplied), given to EmojiconsView.
 */
public interface EmojiconListener {
    void onEmojiconBackspace();

    void onEmojiconClicked(Emojicon emojicon);
}
