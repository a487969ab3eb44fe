package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

/**
 * Stand-in for the Facebook SDK's WebDialog (not supplied). No Facebook session is ever signed in,
 * so the dialog only says so; however it is closed, it reports a cancellation to its listener.
 */
public class WebDialog extends Dialog implements DialogInterface.OnDismissListener {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private OnCompleteListener listener;

    private WebDialog(Context context, String action) {
        super(context);
        setTitle(action);
        TextView text = new TextView(context);
        text.setText("Facebook is not available");
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            OnCompleteListener l = listener;
            listener = null;
            // Every close reports a cancellation and never a result Bundle, unlike the SDK dialog;
            // the listener is cleared first so it fires once.
            l.onComplete(null, new FacebookOperationCanceledException("No Facebook session"));
        }
    }

    /** Builds a dialog for a dialog action ("apprequests", "feed") with its parameters. */
    public static class Builder {
        private final Context context;
        private final String action;
        private OnCompleteListener listener;

        /**
         * params are ignored here, while the SDK passes them on to the dialog's page.
         */
        public Builder(Context context, String action, Bundle params) {
            this.context = context;
            this.action = action;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            WebDialog dialog = new WebDialog(context, action);
            dialog.listener = listener;
            return dialog;
        }
    }
}
