/*
 * Updates a resource details screen on broadcasts from the downloader's unpack step. When
 * unpacking begins, the progress bar becomes a visible indeterminate spinner. When it ends, the
 * bar is hidden, the action button shows whether the resource is already applied, and purchasing
 * is disabled.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ResourceDetailsFragment;

/**
 * BroadcastReceiver notified when a downloaded resource is being unpacked
 * 
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {

	private ResourceDetailsFragment fragment;

	public DownloadCompleteReceiver(ResourceDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.melsarix.sms.ACTION_DOWNLOADER_UNPACK_BEGIN".equals(action)) {
			fragment.progressBar.setIndeterminate(true);
			fragment.progressBar.setVisibility(View.VISIBLE);		
		} else if ("com.melsarix.sms.ACTION_DOWNLOADER_UNPACK_END".equals(action)) {
			fragment.progressBar.setIndeterminate(false);
			fragment.progressBar.setVisibility(View.GONE);
			// An applied resource leaves nothing to do, so its button is disabled; otherwise the
			// button offers to apply it.
			if (fragment.isApplied()) {
				fragment.actionButton.setEnabled(false);
				fragment.actionButton.setText(R.string.download_completed_applied);
			} else {
				fragment.actionButton.setEnabled(true);
				fragment.actionButton.setText(R.string.download_completed_apply);
			}
			ResourceDetailsFragment.getPurchaseButton(fragment).setEnabled(false);
		}
	}
}
