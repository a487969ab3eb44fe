package com.melsarix.sms.ui;

/**
 * Lists installed customization items to choose and apply.
 */
public class BaseCustomizationItemsChooserActivity extends ThemedSherlockFragmentActivity {
}
