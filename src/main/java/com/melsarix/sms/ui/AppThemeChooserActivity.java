/*
 * Lists installed app themes and applies the one picked, showing a progress dialog while
 * ThemeManager prepares it asynchronously. applyItem stores the theme in use beforehand.
 * onThemeAnswered then either finishes or prepares that stored theme again, so it relies on
 * applyItem having run first.
 */
package com.melsarix.sms.ui;

import android.app.ProgressDialog;
import android.preference.PreferenceManager;

import com.melsarix.sms.R;
import com.melsarix.sms.customization.data.BaseCustomizationItem;
import com.melsarix.sms.ui.theme.exception.ThemeNotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ThemeApplyCallback;
import unnamed.ThemeManager;

/**
 * Chooses an installed app theme (files/themes/<key>/app); its action bar image is the preview.
 * The chosen theme is prepared, then the user keeps it or gets the previous one back.
 */
public class AppThemeChooserActivity extends BaseCustomizationItemsChooserActivity {
    private String previousThemeKey;

    @Override
    protected List<BaseCustomizationItem> loadItems() {
        List<BaseCustomizationItem> items = new ArrayList<BaseCustomizationItem>();
        // Each entry name under files/themes is a theme key; list returns null when the folder is
        // missing, which leaves the chooser empty.
        String[] keys = new File(getFilesDir(), "themes").list();
        if (keys != null) {
            // Sorted so the chooser shows the keys in name order.
            Arrays.sort(keys);
            for (String key : keys) {
                // Entries whose theme lookup throws are skipped, so only keys with an app theme
                // are listed.
                try {
                    File preview = new File(ThemeManager.getThemeDrawablesDirByName(this, key), "ab_solid_ninja.9.png");
                    items.add(new BaseCustomizationItem(key, preview.exists() ? preview.getPath() : ""));
                } catch (ThemeNotFoundException e) {
                    // a folder without an app theme
                }
            }
        }
        return items;
    }

    @Override
    protected void applyItem(BaseCustomizationItem item) {
        // Taken before the new theme is prepared, so a no answer can return to it.
        previousThemeKey = ThemeManager.getThemeKey(this);
        ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.app_theme_install_title),
                getString(R.string.app_theme_install_message), true);
        // The dialog is indeterminate and is handed to the callback, since nothing here dismisses
        // it.
        ThemeManager.prepareThemeAsync(this, item.name, true, new ThemeApplyCallback(this, item.name, dialog));
    }

    /**
     * Yes closes the chooser with the theme applied; no prepares the previous theme again (with
     * none before, the app goes back to its resource defaults).
     */
    public void onThemeAnswered(boolean keep) {
        if (keep) {
            finish();
            return;
        }
        if (previousThemeKey == null) {
            // commit writes the removal synchronously, before the defaults are prepared.
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("appThemeKey").commit();
        }
        ThemeManager.prepareThemeAsync(this, previousThemeKey, true, null);
    }
}
