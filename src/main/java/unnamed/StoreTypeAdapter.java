/*
 * Lists store entries for the type string given to the constructor. Rows are bound the same way as
 * the store list, but each position keeps its own thumbnail height ratio. loadResources hands
 * known ResourceType names to the base loader, handles "POPULAR" with its own uncached Volley
 * request, and does nothing for any other type.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.http.model.ResourceType;
import com.melsarix.sms.http.model.ResponseContext;
import com.melsarix.sms.ui.view.DynamicHeightNetworkImageView;

public final class StoreTypeAdapter extends ResourceListAdapter {
    /**
     * Keyed by list position. getView stores 1.17 the first time a position is bound and reuses
     * the stored value after that.
     */
    private final SparseArray<Double> heightRatios = new SparseArray<Double>();

    public StoreTypeAdapter(Context context, String type) {
        super(context, type);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StoreViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_store_entry, parent, false);
            holder = new StoreViewHolder(this);
            holder.thumbnail = (DynamicHeightNetworkImageView) convertView.findViewById(R.id.thumbnail);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag();
        }
        Resource resource = this.getResource(position);
        holder.resource = resource;
        holder.name.setText(resource.name);
        // Same price rule as the store list: the free label for a zero price or an unlocked
        // device, otherwise dollars to two decimals.
        if ((resource.price.floatValue() != 0.0f) && !DeviceUtils.isUnlocked(parent.getContext())) {
            holder.price.setText("$" + String.format("%.2f", resource.price));
        } else {
            holder.price.setText(R.string.store_free);
        }
        Double ratio = heightRatios.get(position);
        if (ratio == null) {
            ratio = 1.17d;
            heightRatios.put(position, ratio);
        }
        holder.thumbnail.setHeightRatio(ratio.doubleValue());
        holder.thumbnail.setDefaultImageResId(R.drawable.thumbnail_placeholder);
        holder.thumbnail.setErrorImageResId(R.drawable.thumbnail_placeholder);
        holder.thumbnail.setImageUrl(resource.thumbnailUrl,
                NinjaApplication.getImageLoader(adapterContext));
        return convertView;
    }

    @Override
    public final void loadResources(ResultCallback rc, LoadCallback lc) {
        try {
            // valueOf throws when the type is not the exact name of a ResourceType constant, and
            // that exception is what sends the type to the catch block. An exception thrown by
            // super.loadResources also ends up there.
            ResourceType.valueOf(type);
            super.loadResources(rc, lc);
        } catch (Exception e) {
            // Only "POPULAR" gets a request; for any other unknown type neither callback is
            // invoked.
            if (type.equals("POPULAR")) {
                loading = true;
                ResourcesRequest request = new ResourcesRequest(this,
                        RESOURCES_URL,
                        ResponseContext.class,
                        null, new ResourcesSuccessListener(this, lc, rc),
                        new ResourcesErrorListener(this, rc, lc)
                );
                // Unlike the store list, this request uses the adapter's retry policy.
                request.setRetryPolicy(retryPolicy);
                request.setShouldCache(false);
                request.setTag(adapterContext);
                NinjaApplication.getRequestQueue(adapterContext).getCache().invalidate(RESOURCES_URL, true);
                NinjaApplication.getRequestQueue(adapterContext).add(request);
                // The loading callback is told only while loaded is false and only when a callback
                // was supplied.
                if (!this.loaded && lc != null) {
                    lc.setLoading(true);
                }
            }
        }
    }
}
