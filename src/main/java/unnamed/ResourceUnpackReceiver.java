/*
 * Handles the download manager's completion broadcast for a finished download. If the download
 * succeeded, it unpacks the zip into a folder under the app's private files directory named by the
 * download's description. Local begin and end broadcasts bracket the work. Unpacking runs in an
 * AsyncTask, and the end broadcast goes out on the main thread even when unpacking fails.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a finished store download into the app's files, under the path its description names,
 * between the unpack begin and end broadcasts.
 */
public final class ResourceUnpackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A missing id gives -1, which matches no download, so the cursor is empty and is only
        // closed.
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
        if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
            final File zip = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
            // The description is used as a path relative to the files directory, so it decides
            // where the contents land.
            final File target = new File(app.getFilesDir(), c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)));
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.melsarix.sms.ACTION_DOWNLOADER_UNPACK_BEGIN"));
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        unzip(new FileInputStream(zip), target);
                        // The zip is deleted only after a complete unpack; on an IOException it
                        // stays and the error is reported.
                        zip.delete();
                    } catch (IOException e) {
                        CrashReporter.logError(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Sent whether or not unpacking succeeded, so listeners always leave their
                    // progress state.
                    LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.melsarix.sms.ACTION_DOWNLOADER_UNPACK_END"));
                }
            }.execute();
        }
        c.close();
    }

    /** Writes each file of the zip stream under the target folder. */
    static void unzip(InputStream stream, File target) throws IOException {
        ZipInputStream in = new ZipInputStream(stream);
        try {
            byte[] buffer = new byte[8192];
            // getNextEntry closes the previous entry, and read returns -1 at each entry's end,
            // which ends the copy loop.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File file = new File(target, e.getName());
                if (e.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry may come before any entry for its folder, so each file creates its
                // parent folders first.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
            }
        } finally {
            // Closing the zip stream also closes the stream passed in.
            in.close();
        }
    }
}
