/*
 * Shows the purchases ServiceManager reports as a plain list, with a placeholder when there are
 * none, and a sign-in button. The button's click listener is given this fragment. As a
 * RegistrationLoginFragment.Listener, the fragment hides the button once onSignedIn is called.
 */
package com.melsarix.sms.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.melsarix.sms.R;

import java.util.ArrayList;

import unnamed.PurchaseLoginClickListener;
import unnamed.ServiceManager;

/**
 * The items bought through the billing service, and sign-in to get items on the account.
 */
public class PurchaseHistoryFragment extends SherlockFragment implements RegistrationLoginFragment.Listener {
    private View loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_history, container, false);
        ListView list = (ListView) view.findViewById(R.id.list);
        // The ListView itself swaps in this view whenever the adapter has no rows.
        list.setEmptyView(view.findViewById(R.id.empty));
        // The purchases are copied into a new list when the view is built, so the adapter shows
        // that snapshot until the view is created again.
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>(ServiceManager.getPurchases(getActivity()))));
        loginButton = view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new PurchaseLoginClickListener(this));
        return view;
    }

    @Override
    public void onSignedIn(String email) {
        // Only the button is hidden here; the list is not reloaded, so purchases tied to the
        // account appear only when the view is built again.
        loginButton.setVisibility(View.GONE);
    }
}
