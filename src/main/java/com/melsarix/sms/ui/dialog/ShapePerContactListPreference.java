/*
 * Reuses the shape list to choose one contact's shape. It reads and writes through
 * ContactShapeHelper by contact id instead of the shared preference. setContactId must be called
 * before the dialog opens, because getCurrentIndex reads the id.
 */
package com.melsarix.sms.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import unnamed.ContactShapeHelper;

/**
 * Allows user to change a contact shape.
 */
public class ShapePerContactListPreference extends ShapeListPreference {

    /**
     * Stays 0 until setContactId receives a non-empty string.
     */
    private int contactId;

    public ShapePerContactListPreference(Context context) {
        super(context, null);
    }

    public ShapePerContactListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final int getFreeItemCount() {
        // every shape requires the pack
        return -1;
    }

    @Override
    protected final int getCurrentIndex() {
        // get shape for contact
        return ContactShapeHelper.getContactShape(context, contactId);
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        // Only a positive close stores the choice; cancelling leaves the saved shape unchanged.
        if (positiveResult) {
            // save shape for contact
            ContactShapeHelper.setContactShape(context, contactId, String.valueOf(selectedIndex));
        }
    }

    public final void setContactId(final String contactId) {
        // Null or empty input keeps the previous id. Non-numeric text makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(contactId)) {
            // get contact id
            this.contactId = Integer.parseInt(contactId);
        }
    }

}
