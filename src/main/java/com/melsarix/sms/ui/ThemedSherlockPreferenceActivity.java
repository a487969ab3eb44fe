package com.melsarix.sms.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.melsarix.sms.ui.theme.exception.ThemeNotPreparedException;

import unnamed.ThemeManager;

/**
 * Puts the prepared app theme on the action bar once the content is set. With no theme prepared
 * the bar keeps the resource style.
 */
public class ThemedSherlockPreferenceActivity extends SherlockPreferenceActivity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            ThemeManager.applyTheme(this);
        } catch (ThemeNotPreparedException e) {
        }
    }
}
