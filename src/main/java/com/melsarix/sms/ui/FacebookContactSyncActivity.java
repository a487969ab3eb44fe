package com.melsarix.sms.ui;

/**
 * Lists the phone's contacts to sync with Facebook profiles.
 */
public class FacebookContactSyncActivity extends ThemedSherlockFragmentActivity {
}
