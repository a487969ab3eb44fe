package com.melsarix.sms.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.melsarix.sms.ConversationWindow;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.MessageHelper;

/**
 * Opens a thread in a floating ConversationWindow and finishes. The intent is ACTION_SENDTO with
 * sms:<number>, or sms:group with the numbers in the "addresses" extra.
 */
public class SendToMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            ArrayList<String> addresses = getIntent().getStringArrayListExtra("addresses");
            if (!"group".equals(data.getSchemeSpecificPart())) {
                addresses = new ArrayList<String>();
                addresses.add(data.getSchemeSpecificPart());
            }
            int threadId = (int) MessageHelper.getOrCreateThreadId(this, new HashSet<String>(addresses));
            ConversationWindow.open(this, threadId, addresses);
        }
        finish();
    }
}
