/*
 * Shows one store resource fetched from the resource server by the id in the arguments, and drives
 * one action button through purchase, download and apply. load() sends the request, and onResponse
 * sets resource.purchased before handing the same reply to ResourceDetailsHandler and
 * SuggestionsHandler. Each click then picks its step from the purchased flag, whether the install
 * folder exists, and whether the stored choice equals this id. While the fragment is resumed, a
 * local broadcast receiver listens for the start and end of download unpacking.
 */
package com.melsarix.sms.ui.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.http.model.ResourceType;
import com.melsarix.sms.http.model.ResponseContext;
import com.melsarix.sms.ui.StoreActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.DeviceUtils;
import unnamed.DownloadCompleteReceiver;
import unnamed.DownloadProgressTask;
import unnamed.ResourceDetailsHandler;
import unnamed.ResourcesRequest;
import unnamed.ResponseListener;
import unnamed.ServiceManager;
import unnamed.StoreHelper;
import unnamed.SuggestionsHandler;
import unnamed.ThemeManager;

/**
 * A store resource: its description, purchase, download and apply, and other resources of its
 * type.
 */
public class ResourceDetailsFragment extends SherlockFragment implements View.OnClickListener,
        ResponseListener, Response.ErrorListener {
    public Button actionButton;
    private Button purchaseButton;
    public TextView descriptionView;
    public ProgressBar progressBar;
    public View suggestionsContainer;
    public View[] suggestionViews = new View[3];
    public DownloadManager downloadManager;
    /**
     * Read by isDownloaded, isApplied, installPath and onClick, all of which expect it to be set.
     */
    public Resource resource;
    private View contentView;
    private DownloadCompleteReceiver receiver;

    /**
     * Only the id goes into the arguments; load() fetches the full resource again each time.
     */
    public static ResourceDetailsFragment newInstance(Resource resource) {
        ResourceDetailsFragment fragment = new ResourceDetailsFragment();
        Bundle args = new Bundle();
        args.putString("id", resource.id);
        fragment.setArguments(args);
        return fragment;
    }

    public static Button getPurchaseButton(ResourceDetailsFragment fragment) {
        return fragment.purchaseButton;
    }

    /** Whether the resource's files are unpacked. */
    public static boolean isDownloaded(ResourceDetailsFragment fragment) {
        // Example: a FONT with id 42 counts as downloaded when fonts/42 exists under the app's
        // private files directory.
        return new File(fragment.getActivity().getFilesDir(), fragment.installPath()).exists();
    }

    public boolean isApplied() {
        return resource.id.equals(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(appliedKey(), null));
    }

    /** A theme is ThemeManager's chosen theme; other types keep their own choice. */
    private String appliedKey() {
        // Example: type FONT reads and writes the key appliedFONT, while every THEME shares
        // appThemeKey.
        return ResourceType.THEME.name().equals(resource.type) ? "appThemeKey" : "applied" + resource.type;
    }

    /** Where the files go under the app's files: themes/<id>, fonts/<id>, chatheads/<id>. */
    private String installPath() {
        return resource.type.toLowerCase(Locale.US) + "s/" + resource.id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_details, container, false);
        contentView = view.findViewById(R.id.content);
        descriptionView = (TextView) view.findViewById(R.id.description);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        actionButton = (Button) view.findViewById(R.id.actionButton);
        purchaseButton = (Button) view.findViewById(R.id.purchaseButton);
        actionButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        view.findViewById(R.id.shareButton).setOnClickListener(this);
        LinearLayout suggestions = (LinearLayout) view.findViewById(R.id.suggestions);
        suggestionsContainer = suggestions;
        for (int i = 0; i < suggestionViews.length; i++) {
            suggestionViews[i] = inflater.inflate(R.layout.list_item_store_entry, suggestions, false);
            // INVISIBLE rather than GONE keeps each empty slot's equal share of the row width.
            suggestionViews[i].setVisibility(View.INVISIBLE);
            // A width of 0 with weight 1 splits the row into three equal columns whatever each
            // item's content.
            suggestions.addView(suggestionViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // Runs after all views are found, because setLoading touches progressBar and contentView
        // at once.
        load();
        return view;
    }

    private void load() {
        setLoading(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getArguments().getString("id"));
        ResourcesRequest request = new ResourcesRequest(null, "https://sync.chatapp.example/resources",
                ResponseContext.class, params, this, this);
        // Caching is off so a reload after a purchase sees the new state rather than a stored
        // reply.
        request.setShouldCache(false);
        NinjaApplication.getRequestQueue(getActivity()).add(request);
    }

    public void setLoading(boolean loading) {
        progressBar.setIndeterminate(loading);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The content is INVISIBLE, not GONE, while loading, so it keeps its place in the layout.
        contentView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and removed in onPause, so broadcasts are
        // handled only while the fragment is in front.
        receiver = new DownloadCompleteReceiver(this);
        IntentFilter filter = new IntentFilter("com.melsarix.sms.ACTION_DOWNLOADER_UNPACK_BEGIN");
        filter.addAction("com.melsarix.sms.ACTION_DOWNLOADER_UNPACK_END");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onPause();
    }

    /** The details and the suggestions come in one reply; purchase state is the billing service's. */
    @Override
    public void onResponse(Object response) {
        Resource r = ((ResponseContext) response).resourceDetailResponse.resource;
        // Example: a price of 0 marks the resource purchased, as does an unlocked device or a pack
        // bought through StoreHelper. The flag is set before the reply is handed on, and onClick
        // reads it.
        r.purchased = r.price.floatValue() == 0f || DeviceUtils.isUnlocked(getActivity())
                || StoreHelper.isPackPurchased(getActivity(), r.id);
        new ResourceDetailsHandler(this).onResponse(response);
        new SuggestionsHandler(this).onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure the spinner stops, an error replaces the description, and both buttons are
        // disabled, so no purchase or download starts without details.
        setLoading(false);
        descriptionView.setText(R.string.store_load_error);
        actionButton.setEnabled(false);
        purchaseButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shareButton) {
            ((StoreActivity) getActivity()).show(ShareToProfitFragment.newInstance(
                    "https://sync.chatapp.example/resources?id=" + resource.id));
        } else if (v == purchaseButton || !resource.purchased) {
            if (ServiceManager.purchase(getActivity(), resource.id)) {
                // A successful purchase call triggers a reload, so onResponse recomputes
                // purchased.
                load();
            } else {
                // Unpaid: the purchases screen offers signing in to get the item
                Toast.makeText(getActivity(), R.string.purchase_unavailable, Toast.LENGTH_SHORT).show();
                ((StoreActivity) getActivity()).show(new PurchaseHistoryFragment());
            }
        } else if (!isDownloaded(this)) {
            // The zip is saved in the external cache as <id>.zip. DownloadProgressTask receives
            // the download id that enqueue returns.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(resource.downloadUrl));
            request.setTitle(resource.name);
            // The unpacker reads the install path from the description
            request.setDescription(installPath());
            request.setDestinationUri(Uri.fromFile(new File(getActivity().getExternalCacheDir(), resource.id + ".zip")));
            new DownloadProgressTask(this, getActivity()).execute(downloadManager.enqueue(request));
        } else if (!isApplied()) {
            // commit() writes at once, so isApplied sees the new id on the very next check.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString(appliedKey(), resource.id).commit();
            if (ResourceType.THEME.name().equals(resource.type)) {
                // Only themes are prepared here; for other types the stored id is the whole
                // change.
                ThemeManager.prepareThemeAsync(getActivity(), resource.id, true, null);
            }
            // Once a resource is applied, every branch is skipped and a click does nothing, so the
            // button is disabled.
            actionButton.setEnabled(false);
            actionButton.setText(R.string.download_completed_applied);
        }
    }
}
