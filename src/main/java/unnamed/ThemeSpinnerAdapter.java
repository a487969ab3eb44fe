/*
 * Spinner adapter that lists each window theme's name in list order, so a spinner position is also
 * the theme's index in that list.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melsarix.sms.ui.ThemeChooserActivity;
import com.melsarix.sms.ui.WindowTheme;

import java.util.List;

/**
 * The window themes by name, in registry order (the chooser maps positions back to the registry).
 */
public class ThemeSpinnerAdapter extends ArrayAdapter<String> {

	public ThemeSpinnerAdapter(ThemeChooserActivity activity, Context context, List<WindowTheme> themes) {
		// Uses the platform's plain spinner row layout and dropdown layout.
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (WindowTheme theme : themes) {
			add(theme.name);
		}
	}
}
