package com.melsarix.sms.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

/** The sign-in dialog (smallest form the drawer needs: shows the message). */
public class RegistrationLoginFragment extends SherlockDialogFragment {
    public Listener listener;
    public String message;
    public boolean cancelable = true;

    /** Told about the sign-in. */
    public interface Listener {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(cancelable);
        return new AlertDialog.Builder(getActivity()).setMessage(message)
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
