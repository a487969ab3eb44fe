package com.melsarix.sms.ui;

/**
 * Per-contact preferences: shape and encryption passphrase.
 */
public class ContactPreferencesActivity extends ThemedSherlockPreferenceActivity {
}
