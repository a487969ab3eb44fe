/*
 * Lists ways to share a store link passed in the arguments, and keeps a running count of the
 * receivers reached. ShareOptionClickListener gets this fragment to handle a tapped option.
 * onActivityResult adds each result's count to receiverCount and shows the total.
 */
package com.melsarix.sms.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.melsarix.sms.R;

import unnamed.ShareOptionClickListener;
import unnamed.ShareOptionsAdapter;

/**
 * Share a store item's link by SMS or Facebook to get it; the sharing screen reports how many
 * received it.
 */
public class ShareToProfitFragment extends SherlockFragment {
    /** Receivers reached by the shares so far. */
    public int receiverCount;

    /**
     * The link is kept in the arguments under shareUrl, so it is still there if the fragment is
     * recreated.
     */
    public static ShareToProfitFragment newInstance(String shareUrl) {
        ShareToProfitFragment fragment = new ShareToProfitFragment();
        Bundle args = new Bundle();
        args.putString("shareUrl", shareUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_share_to_profit, container, false);
        list.setAdapter(new ShareOptionsAdapter(getActivity()));
        list.setOnItemClickListener(new ShareOptionClickListener(this));
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Example: results of 3 and then 5 receivers show 3, then 8. A result without the
            // extra adds 0, and cancelled results or null data are ignored.
            receiverCount += data.getIntExtra("outputReceiverCount", 0);
            Toast.makeText(getActivity(), getString(R.string.share_result, receiverCount), Toast.LENGTH_SHORT).show();
        }
    }
}
