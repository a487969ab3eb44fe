package com.melsarix.sms.ui;

import android.os.Bundle;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.dialog.EncryptionEditTextPreference;
import com.melsarix.sms.ui.dialog.ShapePerContactListPreference;

/**
 * Per-contact preferences: shape and encryption passphrase. Takes the contact's id as the string
 * extra "contactId".
 */
public class ContactPreferencesActivity extends ThemedSherlockPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.contact_preferences);
        String contactId = getIntent().getStringExtra("contactId");
        ((EncryptionEditTextPreference) findPreference("contact_passphrase")).contactKey = contactId;
        ((ShapePerContactListPreference) findPreference("contact_shape")).setContactId(contactId);
    }
}
