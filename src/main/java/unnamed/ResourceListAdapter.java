/*
 * Base adapter for store resources: loadResources queues a POST, and the success or error listener
 * it builds later updates this adapter and notifies the caller's callbacks. Subclasses supply the
 * row views, and items are identified by position. The loading flag is set here and cleared by
 * either listener, while loaded becomes true only after a successful reply.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.http.model.ResponseContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Store resources of one type (null: all), loaded from the server.
 */
public abstract class ResourceListAdapter extends BaseAdapter {
    static final String RESOURCES_URL = "https://sync.chatapp.example/resources";

    protected final Context adapterContext;
    protected final LayoutInflater inflater;
    protected final String type;
    /**
     * One retry policy shared by every request this adapter sends.
     */
    protected final RetryPolicy retryPolicy = new DefaultRetryPolicy();
    protected boolean loaded;
    protected boolean loading;
    private List<Resource> resources = new ArrayList<Resource>();

    public ResourceListAdapter(Context context, String type) {
        this.adapterContext = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    /**
     * Asks the server for the resources of this type; the listeners fill the adapter and end the
     * loading state.
     */
    public void loadResources(ResultCallback rc, LoadCallback lc) {
        loading = true;
        ResourcesRequest request = new ResourcesRequest(this, RESOURCES_URL, ResponseContext.class, null,
                new ResourcesSuccessListener(this, lc, rc), new ResourcesErrorListener(this, rc, lc));
        request.setRetryPolicy(retryPolicy);
        request.setShouldCache(false);
        // Tagging with the context lets the queue cancel these requests as a group through
        // cancelAll(tag).
        request.setTag(adapterContext);
        NinjaApplication.getRequestQueue(adapterContext).add(request);
        // The spinner is shown only before the first successful load, so later refreshes keep the
        // old list visible without it.
        if (!loaded && lc != null) {
            lc.setLoading(true);
        }
    }

    void setResources(List<Resource> list) {
        // A null list becomes empty, so getCount and getResource never see null.
        resources = list != null ? list : new ArrayList<Resource>();
        loaded = true;
        loading = false;
        notifyDataSetChanged();
    }

    public Resource getResource(int position) {
        return resources.get(position);
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return getResource(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
