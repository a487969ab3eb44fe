/*
 * Handles the end of a web request dialog. On an error it shows a cancel or network toast and
 * finishes the activity. Otherwise it counts the recipients; if a request id came back it returns
 * RESULT_OK with that count, and if not it shows the cancel toast. The activity is finished on
 * every path.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.melsarix.sms.R;
import com.melsarix.sms.ui.FacebookShareActivity;

public final class FacebookShareListener implements WebDialog.OnCompleteListener {
    private FacebookShareActivity activity;

    public FacebookShareListener(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Bundle data, FacebookException exception) {
        if (exception != null) {
            if (exception instanceof FacebookOperationCanceledException) {
                Toast.makeText(activity, R.string.request_canceled, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
            activity.finish();
            return;
        }
        String requestId = data.getString("request");
        // Starting at -1 and incrementing first probes to[0], to[1] and so on until a key is
        // missing, and the count is that first missing index. With to[0] and to[1] present, to[2]
        // is null and the count is 2.
        int numberOfRequests = -1;
        while (true) {
            ++numberOfRequests;
            if (data.getString("to[" + numberOfRequests + "]") == null) break;
        }
        if (requestId != null) {
            Toast.makeText(activity, R.string.request_sent, Toast.LENGTH_SHORT).show();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("outputReceiverCount", numberOfRequests);
            // The count reaches the caller as the "outputReceiverCount" extra.
            activity.setResult(Activity.RESULT_OK, resultIntent);
        } else {
            Toast.makeText(activity, R.string.request_canceled, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }
}
