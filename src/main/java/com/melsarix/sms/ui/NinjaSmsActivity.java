package com.melsarix.sms.ui;

/**
 * The launcher: the tutorial on first start, then the conversation list with its drawer.
 */
public class NinjaSmsActivity extends ThemedSherlockFragmentActivity {
}
