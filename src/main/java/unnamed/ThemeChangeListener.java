/*
 * Implemented by screens that refresh their views when asked to apply a theme.
 */
package unnamed;

/**
 * A screen that puts newly loaded theme resources on its views.
 */
public interface ThemeChangeListener {
    void applyTheme();
}
