/*
 * Click handler for a suggested resource: it asks the hosting store activity to show that
 * resource's details.
 */
package unnamed;

import android.view.View;

import com.melsarix.sms.http.model.Resource;
import com.melsarix.sms.ui.StoreActivity;
import com.melsarix.sms.ui.fragment.ResourceDetailsFragment;

/**
 * Opens the details of a suggested resource.
 */
final class ResourceClickListener implements View.OnClickListener {
    private final ResourceDetailsFragment fragment;
    private final Resource resource;

    ResourceClickListener(ResourceDetailsFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    /**
     * The cast needs the fragment to be attached to a StoreActivity; otherwise the click throws.
     */
    @Override
    public void onClick(View v) {
        ((StoreActivity) fragment.getActivity()).showDetails(resource);
    }
}
