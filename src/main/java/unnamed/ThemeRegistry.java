/*
 * Fixed list of window themes, each built from an id, a display name and five ARGB colour strings.
 * The first entry is the default.
 */
package unnamed;

import com.melsarix.sms.ui.WindowTheme;

import java.util.Arrays;
import java.util.List;

/**
 * The built-in conversation window themes: id, name, then the accent, icons, send, recv and
 * background colours.
 */
public final class ThemeRegistry {

	/**
	 * The order is relied on: the chooser's spinner positions index into this list, so position 5
	 * is "night".
	 */
	private static final List<WindowTheme> THEMES = Arrays.asList(
			new WindowTheme("light", "Light", "#FF33B5E5", "#FF555555", "#FF222222", "#FF222222", "#FFF5F5F5"),
			new WindowTheme("dark", "Dark", "#FFFF8800", "#FFEEEEEE", "#FF757575", "#FF757575", "#FF222222"),
			new WindowTheme("ocean", "Ocean", "#FF0277BD", "#FFFFFFFF", "#FF01579B", "#FF01579B", "#FFB3E5FC"),
			new WindowTheme("forest", "Forest", "#FF2E7D32", "#FFE8F5E9", "#FF1B5E20", "#FF1B5E20", "#FFC8E6C9"),
			new WindowTheme("rose", "Rose", "#FFD81B60", "#FF880E4F", "#FF4A148C", "#FF880E4F", "#FFFCE4EC"),
			new WindowTheme("night", "Night", "#FF7C4DFF", "#FFB39DDB", "#FF7C4DFF", "#FF7E57C2", "#FF000000"));

	/**
	 * Returns the shared list itself. Arrays.asList allows set but not add or remove, and a set
	 * would change the list for every caller.
	 */
	public static List<WindowTheme> getThemes() {
		return THEMES;
	}

	public static WindowTheme getDefaultTheme() {
		return THEMES.get(0);
	}
}
