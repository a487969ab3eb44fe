package com.melsarix.sms.ui;

/**
 * Full-screen conversation: hosts ConversationFragment with this activity's intent.
 */
public class ComposeActivity extends ThemedSherlockFragmentActivity {
}
