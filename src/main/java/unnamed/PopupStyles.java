/*
 * Keeps the conversation window's theme and optional bubble bitmaps in static fields shared by the
 * whole process. load restores the chooser's saved theme from preferences, or falls back to the
 * default theme, and setTheme replaces it directly. getThemeColor maps popup_* colour keys to the
 * theme's send, receive and accent strings and parses them. It returns the caller's default where
 * the theme has no colour or the string won't parse.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.melsarix.sms.ui.WindowTheme;

/**
 * The conversation window's theme: its colours by "popup_..." key, and the bubble bitmaps a theme
 * may bring (nine-patches; null keeps the adapter's default bubbles, as the built-in themes do).
 */
public final class PopupStyles {
    public static Bitmap deliveredBubble, deliveredBubblePressed, deliveredEncryptedBubble, deliveredEncryptedBubblePressed;
    public static Bitmap errorBubble, errorBubblePressed, errorEncryptedBubble, errorEncryptedBubblePressed;
    public static Bitmap pendingBubble, pendingBubblePressed, pendingEncryptedBubble, pendingEncryptedBubblePressed;
    public static Bitmap receivedBubble, receivedBubblePressed, receivedEncryptedBubble, receivedEncryptedBubblePressed;
    public static Bitmap resendIcon;

    /**
     * The theme is null until load or setTheme runs, and isThemeApplied reports which.
     */
    private static WindowTheme theme;

    public static WindowTheme getTheme() {
        return theme;
    }

    public static void setTheme(WindowTheme windowTheme) {
        theme = windowTheme;
    }

    /** Applies the theme saved by the chooser ("selectedTheme"), or the default one. */
    public static void load(Context context) {
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("selectedTheme", null);
        try {
            // A saved theme that fails to deserialize, or is not a WindowTheme, falls back to the
            // default instead of throwing.
            theme = saved == null ? ThemeRegistry.getDefaultTheme() : (WindowTheme) AppSettings.deserialize(saved);
        } catch (Exception e) {
            theme = ThemeRegistry.getDefaultTheme();
        }
    }

    public static boolean isThemeApplied() {
        return theme != null;
    }

    /** The theme's colour for a popup_* key; keys it has no colour for (the error) keep the default. */
    public static int getThemeColor(String key, int defaultColor) {
        String color = null;
        if (theme != null) {
            // Keys are matched by prefix: a key such as popup_recv_text uses theme.recv, while
            // popup_recv_error matches no branch and keeps the default.
            if (key.startsWith("popup_send")) {
                color = theme.send;
            } else if (key.startsWith("popup_recv") && !key.equals("popup_recv_error")) {
                color = theme.recv;
            } else if (key.equals("popup_accent_color")) {
                color = theme.accent;
            }
        }
        try {
            // A colour string such as #FF0000 is parsed; a malformed one gives the default.
            return color == null ? defaultColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
