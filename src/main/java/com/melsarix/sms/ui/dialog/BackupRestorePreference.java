package com.melsarix.sms.ui.dialog;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import unnamed.DeviceUtils;
import unnamed.StoreHelper;

/**
 * A settings row for a feature sold in the store (SMS backup, SMS restore): its store item is its
 * key, and it is available once that item (or the premium upgrade) was bought.
 */
public class BackupRestorePreference extends Preference {

    public BackupRestorePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getStoreItem() {
        return getKey();
    }

    public boolean isAvailable() {
        return StoreHelper.isPackPurchased(getContext(), getStoreItem()) || DeviceUtils.isUnlocked(getContext());
    }
}
