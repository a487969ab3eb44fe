package unnamed;

import com.melsarix.sms.ui.WindowTheme;

import java.util.Arrays;
import java.util.List;

/**
 * The built-in conversation window themes. Minimal (settings issue) so ThemeChooserActivity
 * builds; the window issue owns the real list.
 */
public final class ThemeRegistry {

	private static final List<WindowTheme> THEMES = Arrays.asList(
			new WindowTheme("light", "Light", "#FF33B5E5", "#FF555555", "#FF222222", "#FF222222", "#FFF5F5F5"),
			new WindowTheme("dark", "Dark", "#FFFF8800", "#FFEEEEEE", "#FFEEEEEE", "#FFEEEEEE", "#FF222222"));

	public static List<WindowTheme> getThemes() {
		return THEMES;
	}

	public static WindowTheme getDefaultTheme() {
		return THEMES.get(0);
	}
}
