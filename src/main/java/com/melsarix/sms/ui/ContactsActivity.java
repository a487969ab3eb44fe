package com.melsarix.sms.ui;

/**
 * The contacts screen: which contacts the app handles.
 */
public class ContactsActivity extends ThemedSherlockFragmentActivity {
}
