/*
 * Exports every SMS to a JSON file in the app's cache and then offers it through a share intent.
 * The owning service is told when work begins and ends around the background run, and when the
 * task is done. A system-alert progress dialog counts rows as they are read and offers a cancel
 * button. Rows are read oldest first into a list, turned into one Gson array and written in one
 * go. A failed write shows a toast instead of sharing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsarix.sms.R;
import com.melsarix.sms.service.SmsBackupService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SmsBackupTask extends AsyncTask {
    private static final String TAG = SmsBackupTask.class.getSimpleName();
    private Context context;
    private File backupFile;
    private ProgressDialog progressDialog;

    private final SmsBackupService service;

    @Override
    protected Object doInBackground(Object[] params) {
        return runBackup();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The Boolean from runBackup arrives here; it is true even for a run that was cancelled
        // after the file opened.
        Boolean success = (Boolean) result;
        super.onPostExecute(success);
        // The service is told before the dialog closes, whether the backup succeeded or not.
        this.service.onTaskDone();
        this.progressDialog.dismiss();
        // A backup that could not be written is not offered; a toast says so instead.
        if(!this.isCancelled() && !success){
            Toast.makeText(context, R.string.sms_backup_failed, Toast.LENGTH_LONG).show();
        } else if(!this.isCancelled()){
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // The file is named through the app's own content provider, so the receiver reads it
            // through that provider rather than by file path.
            String uri = "content://com.melsarix.sms.provider/"+backupFile.getName();
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            // Required because the context is the application context, not an activity.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);
        }
    }

    public SmsBackupTask(SmsBackupService service) {
        this.service = service;
        // Dialogs are built on this application context, which is why their windows are given the
        // system alert type below.
        this.context = this.service.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Resources res = this.context.getResources();
        this.progressDialog = new ProgressDialog(this.context, R.style.Theme_Ninja_Dialog_Translucent);
        this.progressDialog.setTitle(R.string.sms_backup_title);
        this.progressDialog.setMessage(res.getString(R.string.sms_backup_message));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(false);
        // As the dialog is not cancelable, this button is its only way to stop the backup.
        this.progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(android.R.string.cancel), new BackupCancelListener(this));
        this.progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.progressDialog.show();
    }

    private boolean runBackup() {
        boolean result = false;
        try {
            // endWork sits in finally, so it runs even if writeMessages throws an unchecked
            // exception, and each beginWork is matched.
            this.service.beginWork();
            result = writeMessages();
        } finally {
            this.service.endWork();
        }
        return result;
    }

    private boolean writeMessages() {
        boolean result = false;
        this.progressDialog.setProgress(0);
        OutputStreamWriter fout = null;
        try {
            Gson parser = new Gson();
            List<SmsMessage> messages = new ArrayList<SmsMessage>();
            // The name is fixed, so each backup overwrites the previous file.
            backupFile = new File(context.getCacheDir(), "messages.ninja");
            fout = new OutputStreamWriter(new FileOutputStream(backupFile));
            // Sorted by ascending date. The projection must contain the five columns read below,
            // or getColumnIndex returns -1.
            Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/"), SmsProjection.BACKUP_PROJECTION, null, null, "date ASC");
            if( cursor != null && cursor.moveToFirst() ) {
                // The max is the row count, so the bar is full after the last row.
                this.progressDialog.setMax(cursor.getCount());
                do {
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    SmsMessage msg = new SmsMessage(address,date,type,body,status);
                    messages.add(msg);
                    // Cancellation is checked after each row, so reading stops within one row of a
                    // cancel.
                    this.progressDialog.incrementProgressBy(1);
                } while (cursor.moveToNext() && ! this.isCancelled());
            }
            if (cursor != null) {
                cursor.close();
            }
            // A cancelled run writes no JSON, leaving the file just truncated and empty.
            if(!this.isCancelled()){
                String jsonMessages = parser.toJson(messages);
                fout.write(jsonMessages);
            }
            fout.close();
            // Reached for cancelled runs as well; onPostExecute checks isCancelled before sharing.
            result = true;
        } catch (IOException e) {
            e.toString();
            // Closes the stream only on the failure path; on success it was closed above.
            if (fout != null)
                try {
                    fout.close();
                } catch (IOException ignored) {}
        }
        return result;
    }

}
