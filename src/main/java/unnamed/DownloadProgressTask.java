/*
 * Polls DownloadManager for one download, whose id is the first execute argument, and drives the
 * fragment's progress bar. onPreExecute shows the bar and disables purchasing. doInBackground
 * queries every 400 ms and publishes a percentage, which onProgressUpdate applies on the UI
 * thread. Polling stops on success, failure, cancellation or a missing row, and the result tells
 * whether the download succeeded.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.fragment.ResourceDetailsFragment;

/**
 * AsyncTask that update downloading progress from DownloadManager
 * 
 */
public final class DownloadProgressTask extends
		AsyncTask<Long, Integer, Boolean> {

	private ResourceDetailsFragment fragment;

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[0] == -1) {
			fragment.progressBar.setIndeterminate(true);
		} else {
			fragment.progressBar.setProgress(values[0]);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.actionButton.setText(R.string.downloading);
		ResourceDetailsFragment.getPurchaseButton(fragment).setEnabled(false);
	}

	public DownloadProgressTask(ResourceDetailsFragment fragment,
			Context context) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		boolean downloading = true;
		boolean success = false;
		while (downloading) {

			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(params[0]);

			Cursor c = fragment.downloadManager.query(q);
			// A download removed elsewhere has no row left, which ends polling as a failure.
			if (!c.moveToFirst()) {
				c.close();
				break;
			}

			int bytes_downloaded = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int bytes_total = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

			// The long product avoids int overflow for large files, and 15,000,000 of 30,000,000
			// bytes gives 50. An unknown total of 0 reports 0 rather than dividing by zero.
			int progress = (bytes_total != 0) ? (int) (bytes_downloaded * 100L / bytes_total) : 0;
			int dl_status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// Statuses other than success or failure, such as pending or paused, keep polling.
			if (dl_status == DownloadManager.STATUS_SUCCESSFUL) {
				downloading = false;
				success = true;
			} else if (dl_status == DownloadManager.STATUS_FAILED) {
				downloading = false;
				success = false;
			}
			publishProgress(progress);
			switch (c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
			case DownloadManager.STATUS_PENDING:
			default:
				break;
			}
			c.close();
			if (!isCancelled()) {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					// keep polling
				}
			} else {
				downloading = false;
			}
		}

		if (success) {
			// -1 is the marker that onProgressUpdate turns into an indeterminate bar after a
			// successful download.
			publishProgress(-1);
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean a) {
		super.onPostExecute(a);	
	}
}
