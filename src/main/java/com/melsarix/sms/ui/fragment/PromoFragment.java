package com.melsarix.sms.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsarix.sms.R;

import unnamed.PromoShareClickListener;

/**
 * Asks the user to share the app; shown by the main screen until the user shares.
 */
public class PromoFragment extends DialogFragment {

    public static void setPromoDismissed(Context context, boolean dismissed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("promoDismissed", dismissed).commit();
    }

    /** Shows the promo unless it was dismissed. */
    public static void showIfNeeded(FragmentActivity activity) {
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("promoDismissed", false)) {
            new PromoFragment().show(activity.getSupportFragmentManager(), "promo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, container, false);
        view.findViewById(R.id.shareButton).setOnClickListener(new PromoShareClickListener(this));
        return view;
    }
}
