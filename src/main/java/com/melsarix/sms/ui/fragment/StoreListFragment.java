/*
 * Shows a grid of store resources for the type given in the arguments, and opens the details of a
 * tapped resource through StoreActivity. A null type picks StoreAdapter, and any other value picks
 * StoreTypeAdapter for that type. The adapter loads its resources itself and reports back through
 * this fragment, as LoadCallback through setLoading and as ResultCallback through onResult. The
 * progress and error views must therefore be found before loadResources is called.
 */
package com.melsarix.sms.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.StoreActivity;

import unnamed.LoadCallback;
import unnamed.ResourceListAdapter;
import unnamed.ResultCallback;
import unnamed.StoreAdapter;
import unnamed.StoreTypeAdapter;

/**
 * One store tab: the resources of a type ("POPULAR" or a ResourceType name; none: all of them).
 */
public class StoreListFragment extends SherlockFragment implements ResultCallback, LoadCallback,
        AdapterView.OnItemClickListener {
    private ResourceListAdapter adapter;
    private View progressView;
    private View errorView;

    public static StoreListFragment newInstance(String type) {
        StoreListFragment fragment = new StoreListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        String type = getArguments().getString("type");
        // Example: newInstance(null) gives the all-resources StoreAdapter, and
        // newInstance("POPULAR") gives a StoreTypeAdapter for POPULAR.
        adapter = type == null ? new StoreAdapter(getActivity()) : new StoreTypeAdapter(getActivity(), type);
        GridView grid = (GridView) view.findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        progressView = view.findViewById(R.id.progressBar);
        errorView = view.findViewById(R.id.error);
        // Called last, since its callbacks may already use progressView and errorView.
        adapter.loadResources(this, this);
        return view;
    }

    @Override
    public void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResult(boolean success) {
        // The error view shows only after a failed load, and a later success hides it again.
        errorView.setVisibility(success ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((StoreActivity) getActivity()).showDetails(adapter.getResource(position));
    }
}
