package com.rockerhieu.emojicon.emoji;

/**
 * Stand-in for the emojicon library's Emojicon (not supplied): one emoji as text.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
