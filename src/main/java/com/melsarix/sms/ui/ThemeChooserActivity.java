/*
 * Lets the user pick a popup window theme from a spinner and previews it live. onCreate fills the
 * spinner from ThemeRegistry and selects the theme stored as a serialized string under
 * selectedTheme. onItemSelected recolors the preview views and drawables from the chosen theme's
 * color strings. onPause writes the choice back and pushes it to ConversationWindow. The
 * selectedTheme field is the state these three steps share.
 */
package com.melsarix.sms.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.melsarix.sms.ConversationWindow;
import com.melsarix.sms.R;

import java.util.List;

import unnamed.AppSettings;
import unnamed.ThemeRegistry;
import unnamed.ThemeSpinnerAdapter;

public class ThemeChooserActivity extends SherlockActivity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Drawables built in onItemSelected from the current theme and replaced on each selection; the
	 * icon ones are mutated copies, so their color filters stay off other uses of the same
	 * resources.
	 */
	private ColorDrawable backgroundDrawable;
	private ColorDrawable accentDrawable;
	private Drawable unencryptDrawable;
	private Drawable closeDrawable;
	private Drawable fullDrawable;
	private Drawable collapseDrawable;
	private Drawable maximizeDrawable;
	private Drawable pendingDrawable;
	private Drawable attachDrawable;
	private View themePreview;
	private WindowTheme selectedTheme;
	
	private int changeCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		View customView = getLayoutInflater().inflate(R.layout.action_bar_view, null, false);
		TextView title = (TextView) customView.findViewById(R.id.title);
        title.setText(R.string.change_theme_title);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        getSupportActionBar().setCustomView(customView, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
		setContentView(R.layout.activity_theme_chooser);
		
		// The adapter and the index loop below each call ThemeRegistry.getThemes(), and
		// onItemSelected indexes it by spinner position, so the list order must be the same on
		// every call.
		ThemeSpinnerAdapter adapter = new ThemeSpinnerAdapter(this, this, ThemeRegistry.getThemes());
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(this);
		spinner.setAdapter(adapter);
		
		themePreview = findViewById(R.id.themePreview);
		View progress = themePreview.findViewById(R.id.progressBar);
		progress.setVisibility(View.GONE);
		
		// Select the current theme by default
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		try {
			// The stored string goes through AppSettings.deserialize, and an unset key reads back
			// the serialized default. Any failure, including a stored object of another type
			// failing the cast, falls back to the default theme.
			selectedTheme = (WindowTheme)
					AppSettings.deserialize(prefs.getString("selectedTheme",
							AppSettings.serialize(ThemeRegistry.getDefaultTheme())));
		} catch (Exception ex) {
			// Could not load selected theme, just use the default
			selectedTheme = ThemeRegistry.getDefaultTheme();
		}
		
		List<WindowTheme> themes = ThemeRegistry.getThemes();
		// Themes match by id, not by identity, and no match leaves index 0, the first theme; for
		// example, a stored id found at position 3 selects 3.
		int selectedIndex = 0;
		for (int i = 0; i < themes.size(); i++) {
			WindowTheme t = themes.get(i);
			if (t.id.equals(selectedTheme.id)) {
				selectedIndex = i;
				break;
			}
		}
		
		// The spinner reports this selection through onItemSelected, which then replaces
		// selectedTheme with the registry's own instance and draws the preview.
		spinner.setSelection(selectedIndex);
		
	}
	
	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onPause() {
		// Save the selected theme
		if (selectedTheme != null) {
			try {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putString("selectedTheme", AppSettings.serialize(selectedTheme));
				editor.commit();
			} catch (Exception ex) {

			}

			// Notify the conversation window about the new theme
			ConversationWindow.applyTheme(getApplicationContext(), selectedTheme);
			ConversationWindow.refresh();
			ConversationWindow.broadcastTheme(getApplicationContext(), selectedTheme);
		}
		
		super.onPause();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		changeCount++;
		selectedTheme = ThemeRegistry.getThemes().get(position);
		
		WindowTheme theme = selectedTheme;
		if (theme != null) {
			// Hydrate drawables with theme colors
			Resources res = getResources();
			// Color.parseColor takes strings such as #RRGGBB, #AARRGGBB or a known color name and
			// throws IllegalArgumentException otherwise, which this method does not catch.
			int accentColor = Color.parseColor(theme.accent);
			int iconColor = Color.parseColor(theme.icons);
			int recvColor = Color.parseColor(theme.recv);
			int sendColor = Color.parseColor(theme.send);

			accentDrawable = new ColorDrawable(accentColor);
			backgroundDrawable = new ColorDrawable(Color.parseColor(theme.background));
			
			// The filter multiplies each channel by the icon color and adds 1 to blue; for
			// example, a white icon pixel under #336699 becomes #33669A, and black becomes
			// #000001.
			LightingColorFilter iconsFilter = new LightingColorFilter(iconColor, 1);
			
			// mutate() gives each drawable its own state, so the filter does not tint other users
			// of the same resource; the pending icon takes the send color instead of the icon
			// color.
			pendingDrawable = getResources().getDrawable(R.drawable.ic_msg_pending).mutate();
			pendingDrawable.setColorFilter(new LightingColorFilter(sendColor, 1));
			closeDrawable = getResources().getDrawable(R.drawable.ic_popup_close).mutate();
			closeDrawable.setColorFilter(iconsFilter);
			fullDrawable = res.getDrawable(R.drawable.ic_popup_full).mutate();
			fullDrawable.setColorFilter(iconsFilter);
			collapseDrawable = res.getDrawable(R.drawable.ic_popup_collapse).mutate();
			collapseDrawable.setColorFilter(iconsFilter);
			maximizeDrawable = res.getDrawable(R.drawable.ic_popup_max_off).mutate();
			maximizeDrawable.setColorFilter(iconsFilter);
			unencryptDrawable = res.getDrawable(R.drawable.ic_popup_unencrypt).mutate();
			unencryptDrawable.setColorFilter(iconsFilter);
			attachDrawable = res.getDrawable(R.drawable.ic_extras_btn_attach).mutate();
			attachDrawable.setColorFilter(iconsFilter);
			
			// Preview the theme
			themePreview.findViewById(R.id.bodyContainer).setBackgroundDrawable(backgroundDrawable);
			themePreview.findViewById(R.id.sideBarContainer).setBackgroundDrawable(backgroundDrawable);
			themePreview.findViewById(R.id.send).setBackgroundDrawable(accentDrawable);
			((TextView) themePreview.findViewById(R.id.nameTxt)).setTextColor(recvColor);
			((TextView) themePreview.findViewById(R.id.timeTxt)).setTextColor(recvColor);
			// The preview's message field is disabled so it cannot take input.
			themePreview.findViewById(R.id.messageEdit).setEnabled(false);
			((ImageButton) themePreview.findViewById(R.id.closeBtn)).setImageDrawable(closeDrawable);
			((ImageButton) themePreview.findViewById(R.id.updateTransparencyBtn)).setImageDrawable(fullDrawable);
			((ImageButton) themePreview.findViewById(R.id.collapseBtn)).setImageDrawable(collapseDrawable);
			((ImageButton) themePreview.findViewById(R.id.maximizeBtn)).setImageDrawable(maximizeDrawable);
			((ImageButton) themePreview.findViewById(R.id.extrasBtn)).setImageDrawable(attachDrawable);
			((ImageButton) themePreview.findViewById(R.id.encryptBtn)).setImageDrawable(unencryptDrawable);
			
			// The attach button gets padding from dimens, truncated to whole pixels by the int
			// cast.
			int paddingPx = (int) res.getDimension(R.dimen.emoji_button_padding);
			themePreview.findViewById(R.id.extrasBtn).setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
			
			View samplesContainer = themePreview.findViewById(R.id.samplesContainer);
			samplesContainer.setVisibility(View.VISIBLE);
			
			View sampleReceive = themePreview.findViewById(R.id.sampleMessageRecv);
			((TextView) sampleReceive.findViewById(R.id.message)).setTextColor(recvColor);
			((TextView) sampleReceive.findViewById(R.id.date)).setTextColor(recvColor);
			
			View sampleSend = themePreview.findViewById(R.id.sampleMessageSend);
			((TextView) sampleSend.findViewById(R.id.message)).setTextColor(sendColor);
			((TextView) sampleSend.findViewById(R.id.date)).setTextColor(sendColor);
			((TextView) sampleSend.findViewById(R.id.message)).setCompoundDrawablesWithIntrinsicBounds(
					pendingDrawable, null, null, null);

			// Separators and background strips take the plain accent color.
			themePreview.findViewById(R.id.sep).setBackgroundColor(accentColor);
			themePreview.findViewById(R.id.sideBarBg).setBackgroundColor(accentColor);
			themePreview.findViewById(R.id.bodyBg).setBackgroundColor(accentColor);
			themePreview.findViewById(R.id.sep2).setBackgroundColor(accentColor);
			themePreview.findViewById(R.id.sep4).setBackgroundColor(accentColor);
			themePreview.findViewById(R.id.sep5).setBackgroundColor(accentColor);
			themePreview.findViewById(R.id.closeSep).setBackgroundColor(accentColor);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
