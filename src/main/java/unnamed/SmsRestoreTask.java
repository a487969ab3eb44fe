/*
 * Restores SMS from a JSON backup file in the background. The whole file is read and parsed with
 * Gson into a message list. Each message goes through one restore method, or through an
 * alternative when the first returns false. A counter starts at the list size and drops with each
 * success. After a full pass, a progress step switches the dialog to an indeterminate finishing
 * message while a post-restore hook runs. Finally the result dialog built beforehand is shown with
 * its default text, a failure count or a generic failure message.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.WindowManager.LayoutParams;

import com.google.gson.Gson;
import com.melsarix.sms.R;
import com.melsarix.sms.service.SmsRestoreService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class SmsRestoreTask extends AsyncTask {
    private static final String TAG = SmsRestoreTask.class.getSimpleName();
    private AlertDialog resultDialog;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Messages not restored. It is set to the list size before the loop and decreased per success,
     * so messages a cancel leaves unreached count as failed.
     */
    private int failedCount;
    private final String backupPath;
    private final SmsRestoreService service;

    @Override
    protected Object doInBackground(Object[] params) {
        return runRestore();
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean succeeded = (Boolean) result;
        super.onPostExecute(succeeded);
        service.onTaskDone();
        progressDialog.dismiss();
        if (!isCancelled()) {
            // A failure count takes priority over the generic message: with 10 messages and 3
            // unrestored, the plural string is formatted with 3.
            if(this.failedCount>0){
                resultDialog.setIcon(android.R.drawable.ic_dialog_alert);
                Resources resources = this.context.getResources();
                // The count is passed twice, once to choose the plural form and once as the format
                // argument.
                String textFormat = resources.getQuantityString(R.plurals.sms_restore_message_failed, this.failedCount, this.failedCount);
                resultDialog.setMessage(textFormat);
            } else if (!succeeded) {
                // Nothing could be read from the file
                resultDialog.setIcon(android.R.drawable.ic_dialog_alert);
                resultDialog.setMessage(this.context.getString(R.string.sms_restore_failed));
            }
            // With no failures and success, the dialog keeps the restored message set when it was
            // built.
            resultDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] progresses) {
        Integer[] pStatus = (Integer[]) progresses;
        super.onProgressUpdate(pStatus);
        // Only the -1 marker changes the dialog; other values are ignored.
        if (PROGRESS_RESTORED.equals(pStatus[0])) {
            progressDialog.setMessage(context.getResources().getString(R.string.sms_restore_message_2));
            progressDialog.setIndeterminate(true);
        }
    }

    public SmsRestoreTask(SmsRestoreService service, String backupPath) {
        this.service = service;
        this.backupPath = backupPath;
        this.context = this.service.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Create the progress dialog to show while restoring messages
        this.progressDialog = new ProgressDialog(this.context, R.style.Theme_Ninja_Dialog_Translucent);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // ProgressDialog extends AlertDialog, so setup through the base type applies to the same
        // window.
        AlertDialog alertDialog = this.progressDialog;
        Resources resources = this.context.getResources();
        alertDialog.setTitle(R.string.sms_restore_title);
        alertDialog.setMessage(resources.getString(R.string.sms_restore_message_1));
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, resources.getString(android.R.string.cancel), new RestoreCancelListener(this));
        alertDialog.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
        this.progressDialog.show();

        // Create the dialog that appears after restore is complete
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.context, R.style.Theme_Ninja_Dialog_Translucent));
        Resources res = this.context.getResources();
        builder.setTitle(R.string.sms_restored_title);
        builder.setMessage(res.getString(R.string.sms_restored_message));
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new RestoreOkListener(this));
        this.resultDialog = builder.create();
        // The system alert type lets the dialog appear from the service's application context.
        this.resultDialog.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
        this.resultDialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
    }

    private boolean runRestore() {
        boolean succeeded = false;
        try {
            this.service.beginWork();
            succeeded = restoreMessages();
        }
        finally {
            // endWork runs in finally, so it is paired with beginWork even if restoreMessages
            // throws an Error.
            this.service.endWork();
        }
        return succeeded;
    }

    private boolean restoreMessages() {
        boolean succeeded = true;
        this.progressDialog.setProgress(0);
        try {
            Gson parser = new Gson();
            File backupFile = new File(this.backupPath);
            FileInputStream fis = new FileInputStream(backupFile);
            List<SmsMessage> messages;
            try {
                // The file is read whole into one string before parsing, and the stream closes
                // even if reading or parsing throws.
                messages = parser.fromJson(readStream(fis),new MessageListTypeToken(this).getType());
            } finally {
                fis.close();
            }

            int size = messages.size();
            // Every message starts out counted as failed.
            this.failedCount = size;
            if (messages != null && size > 0) {
                this.progressDialog.setMax(size);
                boolean result;
                boolean allMessagesRestored = true;
                for(SmsMessage message : messages){
                    // Cancellation is checked before each message; breaking leaves the rest
                    // counted as failed.
                    if(this.isCancelled()){
                        allMessagesRestored = false;
                        break;
                    }
                    // The alternative is tried only when the first method returns false.
                    result = (MessageHelper.restoreMessage(this.context, message) || MessageHelper.restoreMessageAlternative(this.context, message));
                    if(result){
                        this.failedCount--;
                    }
                    this.progressDialog.incrementProgressBy(1);
                }
                succeeded = allMessagesRestored;
                // The finishing step and post-restore hook are skipped on cancel.
                if(!this.isCancelled()){
                    publishProgress(new Integer[] {PROGRESS_RESTORED});
                    MessageHelper.onMessagesRestored(this.context);
                }
            }
        } catch (IOException e) {
            // If reading or parsing throws before the counter is set, failedCount stays 0, so
            // onPostExecute shows the generic failure message.
            e.toString();
            succeeded = false;
        } catch (Exception e) {
            e.toString();
            succeeded = false;
        }
        // Any unrestored message makes the result false even after a full pass.
        if( this.failedCount>0){
            succeeded = false;
        }
        return succeeded;
    }

    private static String readStream(InputStream is) throws IOException {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        while ((line = reader.readLine()) != null) {
            // readLine drops line terminators, so lines are joined with nothing between them.
            sb.append(line);
        }

        return sb.toString();
    }

    /**
     * Sent through publishProgress after a full pass; a value of -1 cannot be a real count.
     */
    private static final Integer PROGRESS_RESTORED = -1;
}
