/*
 * Maps the saved theme key to a small number for callers to switch on.
 */
package unnamed;

import android.content.Context;

/**
 * Which shipped app theme is in use.
 */
public final class AppThemeHelper {

    /**
     * @return 1 for the light pack, 2 for the dark one, 0 for any other theme or none
     */
    public static int getAppTheme(Context context) {
        String themeKey = ThemeManager.getThemeKey(context);
        // Comparing from the constant side means a null key matches neither and gives 0 without an
        // exception.
        return "theme_ninja_light".equals(themeKey) ? 1 : "theme_ninja_dark".equals(themeKey) ? 2 : 0;
    }
}
