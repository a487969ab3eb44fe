package com.melsarix.sms.ui.dialog;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import unnamed.EncryptionKeyGenerator;

/**
 * A contact's encryption passphrase. On OK it derives and stores the contact's keys; an empty
 * passphrase clears them. The passphrase itself is not kept.
 */
public class EncryptionEditTextPreference extends EditTextPreference {
    public String contactKey;

    public EncryptionEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            new EncryptionKeyGenerator(this).execute(new String[]{getEditText().getText().toString()});
        }
    }
}
