/*
 * Fills the resource details screen's suggestion slots from a suggestions response. Only the first
 * resources, up to the number of slots, are drawn. Each slot gets a name, a price, a thumbnail and
 * a click listener for its resource, and the container is shown once there is at least one. An
 * empty or missing list returns before the container is made visible.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.http.model.ResponseContext;
import com.melsarix.sms.ui.fragment.ResourceDetailsFragment;
import com.melsarix.sms.ui.view.DynamicHeightNetworkImageView;

import java.util.List;

/**
 * ResponseListener listener for {@link ResponseContext#suggestionsResponse}
 * 
 */
public final class SuggestionsHandler implements ResponseListener {

	private ResourceDetailsFragment fragment;

	public SuggestionsHandler(ResourceDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		ResponseContext context = (ResponseContext) response;
		new StringBuilder().append("response: ").append(context.toString());

		List<Resource> resources = context.suggestionsResponse.resources;
		if (resources == null || resources.size() <= 0) {
			return;
		}
		this.fragment.suggestionsContainer.setVisibility(View.VISIBLE);
		int numberToDraw = this.fragment.suggestionViews.length;
		// With, for example, five slots and three resources, three slots are drawn and the rest
		// are left untouched.
		if (resources.size() < numberToDraw) {
			numberToDraw = resources.size();
		}
		for (int i = 0; i < numberToDraw; ++i) {
			Resource r = resources.get(i);
			View v = this.fragment.suggestionViews[i];

			DynamicHeightNetworkImageView thumbnail = (DynamicHeightNetworkImageView) v
					.findViewById(R.id.thumbnail);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView price = (TextView) v.findViewById(R.id.price);

			name.setText(r.name);
			// A price is shown only when it is non-zero and the device is not unlocked, so 0.99
			// shows as $0.99; otherwise the free label is used.
			if (r.price.floatValue() != 0f
					&& !DeviceUtils.isUnlocked(fragment.getActivity())) {
				price.setText("$" + String.format("%.2f", r.price));
			} else {
				price.setText(R.string.store_free);
			}
			// A ratio of 1 makes each thumbnail square, with the placeholder shown while loading
			// and on error.
			thumbnail.setHeightRatio(1d);
			thumbnail
					.setDefaultImageResId(R.drawable.thumbnail_placeholder);
			thumbnail.setErrorImageResId(R.drawable.thumbnail_placeholder);
			thumbnail
					.setImageUrl(r.thumbnailUrl, NinjaApplication.getImageLoader(fragment
							.getActivity()));
			v.setOnClickListener(new ResourceClickListener(this.fragment, r));
			this.fragment.suggestionViews[i].setVisibility(View.VISIBLE);
		}
	}
}
