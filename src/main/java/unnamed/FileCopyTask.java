package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.melsarix.sms.R;
import com.melsarix.sms.ui.BackupToActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Copies one file to another path off the UI thread behind a non-cancelable dialog. The result is
 * true only if the whole transfer finished without an IOException; otherwise a toast says so.
 */
public final class FileCopyTask extends AsyncTask {
    private Context context;
    private String sourcePath;
    private String destPath;
    private ProgressDialog progressDialog;

    @Override
    protected final Object doInBackground(Object[] params) {
        return copyFile();
    }

    @Override
    protected final void onPostExecute(Object object) {
        super.onPostExecute(object);
        progressDialog.dismiss();
        if (!(Boolean) object) {
            Toast.makeText(context, R.string.sms_backup_copy_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The activity argument is not stored. Only the context is kept, and it must be able to host
     * the progress dialog.
     */
    public FileCopyTask(BackupToActivity backupToActivity, Context context, String source, String dest) {
        this.context = context;
        sourcePath = source;
        destPath = dest;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context, R.style.Theme_Ninja_Dialog_Translucent);
        progressDialog.setTitle(R.string.sms_backup_copy_title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.show();
    }

    private Boolean copyFile() {
        Boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File file = new File(sourcePath);
            fis = new FileInputStream(file);
            FileChannel source = fis.getChannel();
            fos = new FileOutputStream(destPath);
            FileChannel destination = fos.getChannel();
            // Copies from offset 0 for the source size as measured at this call. A transfer may
            // move fewer bytes than asked, so it goes on from where the last one stopped until all
            // is copied or nothing more moves.
            long size = source.size();
            long copied = 0;
            long moved = 1;
            while (copied < size && moved > 0) {
                moved = source.transferTo(copied, size - copied, destination);
                copied += moved;
            }
            source.close();
            destination.close();
            result = copied == size;
        } catch (IOException e) {
            e.toString();
        } finally {
            // Closing the streams also closes their channels. A failure while closing is ignored
            // and does not change the result.
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                // Ignore
            }
        }
        return result;
    }
}
