package com.melsarix.sms.ui;

import android.app.Activity;

/**
 * Opens a thread in a floating ConversationWindow and finishes.
 */
public class SendToMessageActivity extends Activity {
}
