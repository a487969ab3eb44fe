/*
 * Stores the application context for app-wide use, then prepares the saved theme again when one is
 * set.
 */
package unnamed;

import android.content.Context;

/**
 * App-wide look: keeps the application context that FontLoader loads fonts with, and prepares the
 * saved app theme again after a restart. A theme that is gone or broken leaves the defaults.
 */
public final class AppTheme {
    /**
     * Null until initialize runs, so initialize must come before any font loading that reads it.
     */
    static Context context;

    public static void initialize(Context ctx) {
        // The application context lives as long as the process, so keeping it statically holds no
        // activity alive.
        context = ctx.getApplicationContext();
        String themeKey = ThemeManager.getThemeKey(context);
        if (themeKey != null) {
            try {
                ThemeManager.prepareTheme(context, themeKey, false);
            } catch (Exception e) {
            }
        }
    }
}
