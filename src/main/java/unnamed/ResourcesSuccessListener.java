/*
 * Casts the reply to a ResponseContext and hands its resources to the adapter, which marks it
 * loaded and not loading. Then any callbacks that are set hide the spinner and report success.
 */
package unnamed;

import com.melsarix.sms.http.model.ResponseContext;

/**
 * Fills the store list with the server's resources and ends its loading state.
 */
final class ResourcesSuccessListener implements ResponseListener {
    private final ResourceListAdapter adapter;
    private final LoadCallback loadCallback;
    private final ResultCallback resultCallback;

    ResourcesSuccessListener(ResourceListAdapter adapter, LoadCallback lc, ResultCallback rc) {
        this.adapter = adapter;
        this.loadCallback = lc;
        this.resultCallback = rc;
    }

    @Override
    public void onResponse(Object response) {
        ResponseContext context = (ResponseContext) response;
        // A null resource list in the reply leaves the adapter empty rather than failing.
        adapter.setResources(context.resourcesResponse.resources);
        if (loadCallback != null) {
            loadCallback.setLoading(false);
        }
        if (resultCallback != null) {
            resultCallback.onResult(true);
        }
    }
}
