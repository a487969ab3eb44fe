package com.melsarix.sms.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.melsarix.sms.R;

import unnamed.ContactsAdapter;
import unnamed.ContactsFragmentHolder;
import unnamed.ContactsModel;

/**
 * The contacts screen: the most messaged contacts, then all contacts, each with its on/off toggle
 * and settings button; typing narrows the rows. The first visit shows a two-step guide.
 */
public class ContactsFragment extends SherlockFragment implements TextWatcher {
    private ListView list;
    private View emptyView;
    private Filter filter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contacts, container, false);
        list = (ListView) root.findViewById(R.id.contacts_list);
        emptyView = root.findViewById(R.id.contacts_empty);
        ((EditText) root.findViewById(R.id.contacts_filter)).addTextChangedListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContactsAdapter adapter = new ContactsAdapter(this, getActivity(), ContactsModel.load(getActivity()));
        filter = adapter.getFilter();
        list.setAdapter(adapter);
        ContactsFragmentHolder.showGuide(this);
    }

    public static ListView getContactsList(ContactsFragment fragment) {
        return fragment.list;
    }

    /** The size contact photos are loaded at, in pixels. */
    public static int getPhotoSize(ContactsFragment fragment) {
        return fragment.getResources().getDimensionPixelSize(R.dimen.contact_photo_width_height);
    }

    public static void setEmpty(ContactsFragment fragment, boolean empty) {
        fragment.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        fragment.list.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setEmpty(this, false);
        filter.filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
