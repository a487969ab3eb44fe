package com.melsarix.sms.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.melsarix.sms.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.FacebookContact;
import unnamed.FacebookContactSyncAdapter;
import unnamed.SyncSelectionListener;

/**
 * Lists the phone's contacts to sync with Facebook profiles; picking a friend by hand asks for a
 * Facebook sign-in.
 */
public class FacebookContactSyncActivity extends ThemedSherlockFragmentActivity
        implements SyncSelectionListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    FacebookContactSyncAdapter adapter;
    CheckBox selectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        selectAll = new CheckBox(this);
        selectAll.setText(R.string.select_all);
        selectAll.setOnCheckedChangeListener(this);
        list.addHeaderView(selectAll);
        adapter = new FacebookContactSyncAdapter(this, loadContacts(), this, this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    private List<FacebookContact> loadContacts() {
        List<FacebookContact> contacts = new ArrayList<FacebookContact>();
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE");
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            FacebookContact contact = new FacebookContact();
            contact.id = cursor.getString(0);
            contact.name = cursor.getString(1);
            InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0)));
            if (photo != null) {
                contact.photo = BitmapFactory.decodeStream(photo);
            }
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    /** The select-all box: every row checked, or none. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        adapter.setSelectionMode(isChecked);
    }

    /** A row changed by hand: the box shows it without resetting the rows. */
    @Override
    public void onSelectionChanged(boolean allSelected) {
        selectAll.setOnCheckedChangeListener(null);
        selectAll.setChecked(allSelected);
        selectAll.setOnCheckedChangeListener(this);
    }

    /** A row or its sync indicator: picking the Facebook friend needs a Facebook sign-in. */
    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, FacebookLoginActivity.class));
    }
}
