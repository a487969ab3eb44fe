/*
 * Callback through which a theme load task reports whether preparation finished.
 */
package unnamed;

/**
 * Told when ThemeLoadTask has finished; success is false when prepareTheme threw.
 */
public interface ThemeLoadListener {
    void onThemePrepared(boolean success);
}
