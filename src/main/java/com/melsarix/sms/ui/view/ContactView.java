/*
 * A row view for one contact: onFinishInflate finds the photo, name, toggle and settings views,
 * and the caller sets contact. A tap on the settings button opens ContactPreferencesActivity for
 * this contact, and a tap anywhere else flips the toggle. A toggle change stores the contact's
 * enabled state through ContactSettings. The constructor reads the enabled and excluded id sets
 * once, when the row is built.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.ContactPreferencesActivity;

import java.util.Set;

import unnamed.Contact;
import unnamed.ContactSettings;

/**
 * A row of the contacts screen. Tapping the row flips its toggle, the toggle enables or disables
 * the app for the contact, and the settings button opens the contact's preferences.
 */
public class ContactView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Must be set before any click or toggle change, because both handlers read its id.
     */
    public Contact contact;
    public ImageView photoView;
    public TextView nameView;
    public ToggleButton selectionToggle;
    public View settingsButton;
    public Set<Integer> includedContacts;
    public Set<Integer> excludedContacts;

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ContactSettings settings = new ContactSettings(context);
        includedContacts = settings.listed(ContactSettings.ENABLED_KEY);
        excludedContacts = settings.listed(ContactSettings.EXCLUDED_KEY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        photoView = (ImageView) findViewById(R.id.contactImage);
        nameView = (TextView) findViewById(R.id.contact_name);
        selectionToggle = (ToggleButton) findViewById(R.id.contact_toggle);
        settingsButton = findViewById(R.id.contact_settings);
    }

    @Override
    public void onClick(View v) {
        if (v == settingsButton) {
            Intent intent = new Intent(getContext(), ContactPreferencesActivity.class);
            // The id is passed as a String extra, so the receiving screen must read it as a
            // string.
            intent.putExtra("contactId", String.valueOf(contact.id));
            getContext().startActivity(intent);
        } else {
            // When this view is the toggle's change listener, flipping the toggle calls
            // onCheckedChanged, so a tap on the row saves the same way as a tap on the toggle.
            selectionToggle.toggle();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Uses a fresh ContactSettings each time; the id sets read in the constructor are not
        // updated here.
        new ContactSettings(getContext()).setEnabled(contact.id, isChecked);
    }
}
