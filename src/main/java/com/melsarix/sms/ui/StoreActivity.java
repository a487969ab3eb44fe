package com.melsarix.sms.ui;

/**
 * The store screen.
 */
public class StoreActivity extends SherlockFragmentStoreActivity {
}
