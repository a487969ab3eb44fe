package com.melsarix.sms.ui;

/**
 * Chooses an installed app theme.
 */
public class AppThemeChooserActivity extends BaseCustomizationItemsChooserActivity {
}
