package com.melsarix.sms.ui;

import android.os.Bundle;

import com.melsarix.sms.ui.fragment.ConversationFragment;

import unnamed.ThemeResources;

/**
 * Full-screen conversation: hosts ConversationFragment with this activity's intent.
 */
public class ComposeActivity extends ThemedSherlockFragmentActivity {
    private ConversationFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new ConversationFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // the app theme's images for the screen, applied once read
        fragment.theme = new ThemeResources(fragment, this);
        fragment.theme.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        fragment.animateExit();
    }
}
