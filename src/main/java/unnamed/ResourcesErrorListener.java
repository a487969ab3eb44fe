/*
 * Clears the adapter's loading flag, hides the caller's spinner and reports failure; setResources
 * is not called, so loaded stays as it was.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Ends a failed store list load: the list keeps what it had and shows its error state.
 */
final class ResourcesErrorListener implements Response.ErrorListener {
    private final ResourceListAdapter adapter;
    private final ResultCallback resultCallback;
    private final LoadCallback loadCallback;

    ResourcesErrorListener(ResourceListAdapter adapter, ResultCallback rc, LoadCallback lc) {
        this.adapter = adapter;
        this.resultCallback = rc;
        this.loadCallback = lc;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        adapter.loading = false;
        // Either callback may be null, and each is skipped when it is.
        if (loadCallback != null) {
            loadCallback.setLoading(false);
        }
        if (resultCallback != null) {
            resultCallback.onResult(false);
        }
    }
}
