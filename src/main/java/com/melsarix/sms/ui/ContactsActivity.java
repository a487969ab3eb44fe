package com.melsarix.sms.ui;

import android.os.Bundle;

import com.melsarix.sms.ui.fragment.ContactsFragment;

/**
 * The contacts screen: which contacts the app handles.
 */
public class ContactsActivity extends ThemedSherlockFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ContactsFragment()).commit();
        }
    }
}
