package com.melsarix.sms.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.melsarix.sms.R;

import unnamed.DrawerItemClickListener;
import unnamed.DrawerMenuAdapter;

/** The main screen's side drawer: a list of DrawerMenuAdapter rows. */
public class DrawerFragment extends SherlockFragment {
    private DrawerMenuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources resources = getResources();
        adapter = new DrawerMenuAdapter(getActivity(), resources.getStringArray(R.array.drawer_titles),
                resources.obtainTypedArray(R.array.drawer_icons), resources.getStringArray(R.array.drawer_child_titles));
        ListView list = (ListView) inflater.inflate(R.layout.fragment_drawer, container, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DrawerItemClickListener(this));
        return list;
    }

    public static DrawerMenuAdapter getDrawerAdapter(DrawerFragment fragment) {
        return fragment.adapter;
    }

    /** After a row opened something: the rows are rebuilt and the drawer closes. */
    public void updateDrawer() {
        adapter.refresh();
        getView().setVisibility(View.GONE);
    }
}
