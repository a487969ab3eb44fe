package unnamed;

import com.melsarix.sms.R;
import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.http.model.ResponseContext;
import com.melsarix.sms.ui.fragment.ResourceDetailsFragment;

/**
 * ResponseListener listener for
 * {@link ResponseContext#resourceDetailResponse}
 * 
 */
public final class ResourceDetailsHandler implements ResponseListener {

	private ResourceDetailsFragment fragment;

	public ResourceDetailsHandler(ResourceDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		ResponseContext context = (ResponseContext) response;
		
		new StringBuilder().append("response: ").append(context.toString());

		Resource r = context.resourceDetailResponse.resource;
		// The fragment keeps a copy built from the response's resource.
		fragment.resource = new Resource.Builder(r).build();

		// Purchased: the action button follows the download and apply state, and purchasing is
		// disabled. Not purchased: only the purchase button is enabled, and the action button is
		// disabled.
		fragment.actionButton.setEnabled(r.purchased);
		if (r.purchased) {
			if (ResourceDetailsFragment.isDownloaded(fragment)) {
				if (fragment.isApplied()) {
					fragment.actionButton.setEnabled(false);
					fragment.actionButton.setText(R.string.download_completed_applied);
				} else {
					fragment.actionButton.setEnabled(true);
					fragment.actionButton.setText(R.string.download_completed_apply);
				}
			} else {
				// Purchased but not downloaded: the button offers a download and its enabled state
				// is set above.
				fragment.actionButton.setText(R.string.download);
			}
			ResourceDetailsFragment.getPurchaseButton(fragment).setEnabled(false);
		} else {
			ResourceDetailsFragment.getPurchaseButton(fragment).setEnabled(true);
		}
		fragment.descriptionView.setText(fragment.resource.description);
		// Loading ends only after every view is filled.
		fragment.setLoading(false);
	}
}
