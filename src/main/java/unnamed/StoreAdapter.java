/*
 * Lists store entries from a ResourceListAdapter, recycling row views through a StoreViewHolder
 * that holds the thumbnail, name and price views together with the bound resource. loadResources
 * fetches the resource list over Volley, skipping any cached response, and reports progress
 * through the supplied callbacks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.http.model.ResponseContext;
import com.melsarix.sms.ui.view.DynamicHeightNetworkImageView;

public final class StoreAdapter extends ResourceListAdapter {
    Context context;

    public StoreAdapter(final Context context) {
        super(context, null);
        this.context = context;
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
        // A non-zero price shows as dollars with two decimals, so 1.5 becomes "$1.50". A zero
        // price, or any price on a device that DeviceUtils reports as unlocked, shows the free
        // label instead.
        if ((resource.price.floatValue() != 0.0f) && !DeviceUtils.isUnlocked(parent.getContext())) {
            holder.price.setText("$" + String.format("%.2f", resource.price));
        } else {
            holder.price.setText(R.string.store_free);
        }

        // Every entry uses the fixed 1.17 height ratio; the placeholder image shows both while the
        // thumbnail loads and when loading fails.
        holder.thumbnail.setHeightRatio(1.17);
        holder.thumbnail.setDefaultImageResId(R.drawable.thumbnail_placeholder);
        holder.thumbnail.setErrorImageResId(R.drawable.thumbnail_placeholder);
        holder.thumbnail.setImageUrl(resource.thumbnailUrl,
                NinjaApplication.getImageLoader(context));
        return convertView;
    }

    @Override
    public final void loadResources(ResultCallback rc, LoadCallback lc) {
        this.loading = true;
        Request request = new ResourcesRequest(this,
                RESOURCES_URL,
                ResponseContext.class,
                null,
                new ResourcesSuccessListener(this, lc, rc),
                new ResourcesErrorListener(this, rc, lc));
        request.setShouldCache(false);
        // Tagging the request with the context lets all requests with that tag be cancelled
        // together.
        request.setTag(context);
        // Fully expires any cached entry for the URL before queueing, in addition to the request
        // itself not being cached.
        NinjaApplication.getRequestQueue(context).getCache().invalidate(RESOURCES_URL, true);
        NinjaApplication.getRequestQueue(context).add(request);
        // The loading callback is told only while loaded is false and only when a callback was
        // supplied.
        if (!this.loaded && lc != null) {
            lc.setLoading(true);
        }
    }
}
