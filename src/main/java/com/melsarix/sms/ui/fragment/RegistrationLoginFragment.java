/*
 * A dialog with an email and password form that posts sign-in or registration to the account
 * server. On success it calls its Listener with the typed email and closes itself. The dialog owns
 * the views, while the nested LoginFragment, added without a view in onCreate, is bound to them
 * and handles clicks and network replies. onCreate must run before onCreateView so that login
 * exists to bind, and onDismiss removes the form fragment again. Callers set listener, message and
 * cancelable before the dialog is created, since they are read only in onCreate and onCreateView.
 */
package com.melsarix.sms.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melsarix.sms.NinjaApplication;
import com.melsarix.sms.R;
import com.melsarix.sms.http.model.ResponseContext;

import java.util.HashMap;
import java.util.Map;

import unnamed.ResetPasswordClickListener;
import unnamed.ResourcesRequest;
import unnamed.ResponseListener;

/**
 * The sign in / register dialog; it tells its listener when the account server accepted the user.
 */
public class RegistrationLoginFragment extends DialogFragment {

    /** Told when the user has signed in or registered. */
    public interface Listener {
        void onSignedIn(String email);
    }

    /**
     * May stay null; a successful reply then just closes the dialog.
     */
    public Listener listener;
    public String message;
    /**
     * Read once in onCreate, so changing it after that has no effect.
     */
    public boolean cancelable = true;
    private LoginFragment login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(cancelable);
        // The form's fragment has no view of its own here (no child fragments in this support
        // library): it is added headless and handed this dialog's views.
        login = new LoginFragment();
        login.dialog = this;
        // The commit is queued rather than run at once; the form is reached through the login
        // reference, never looked up by its tag.
        getFragmentManager().beginTransaction().add(login, "login_form").commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_login, container, false);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        // The form's fields stay null until this runs, so no click or reply can be handled before
        // the view exists.
        login.bind(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // commitAllowingStateLoss lets the removal go through even if the dismissal comes after
        // the activity saved its state, where commit() would throw.
        getFragmentManager().beginTransaction().remove(login).commitAllowingStateLoss();
    }

    /**
     * The form: sign in and register post to the account server; reset password has its own
     * listener.
     */
    public static class LoginFragment extends Fragment implements View.OnClickListener, ResponseListener,
            Response.ErrorListener {
        public EditText emailInput;
        private EditText passwordInput;
        public View formView;
        public TextView statusText;
        public ProgressBar progressBar;
        public ProgressDialog progressDialog;
        /**
         * Set by the enclosing dialog before the form is added; onResponse uses it to reach the
         * listener and to close the dialog.
         */
        private RegistrationLoginFragment dialog;

        /**
         * Stores the dialog's views in the fields the click and reply handlers read, and wires the
         * three buttons.
         */
        void bind(View view) {
            emailInput = (EditText) view.findViewById(R.id.email);
            passwordInput = (EditText) view.findViewById(R.id.password);
            formView = view.findViewById(R.id.form);
            statusText = (TextView) view.findViewById(R.id.status);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            view.findViewById(R.id.signInButton).setOnClickListener(this);
            view.findViewById(R.id.registerButton).setOnClickListener(this);
            view.findViewById(R.id.resetPasswordButton).setOnClickListener(new ResetPasswordClickListener(this));
            // Dismissing the progress also ends a password reset's progress: the form comes back
            progressDialog = new ProgressDialog(view.getContext()) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    progressBar.setVisibility(View.GONE);
                    statusText.setText(null);
                    formView.setVisibility(View.VISIBLE);
                }
            };
        }

        @Override
        public void onClick(View v) {
            Map<String, String> params = new HashMap<String, String>();
            // Sign-in and register share this handler: the register button sends action register,
            // and any other click sends login.
            params.put("action", v.getId() == R.id.registerButton ? "register" : "login");
            params.put("email", emailInput.getText().toString());
            params.put("password", passwordInput.getText().toString());
            // The progress stays up until onResponse or onErrorResponse dismisses it, which also
            // brings the form back.
            progressDialog.show();
            ResourcesRequest request = new ResourcesRequest(null, "https://sync.messenger.example/auth",
                    ResponseContext.class, params, this, this);
            // Caching is off so every attempt reaches the server instead of reusing an earlier
            // reply.
            request.setShouldCache(false);
            // The tag lets the request queue find this request by name, for example to cancel it
            // with cancelAll.
            request.setTag("RegistrationLoginFragment");
            NinjaApplication.getInstance(getActivity()).addToRequestQueue(request);
        }

        @Override
        public void onResponse(Object response) {
            // Any reply that Volley delivers as a success counts as signed in; the body is not
            // inspected here.
            progressDialog.dismiss();
            if (dialog.listener != null) {
                dialog.listener.onSignedIn(emailInput.getText().toString());
            }
            dialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The dialog stays open after a failure, so the user can correct the input and try
            // again.
            progressDialog.dismiss();
            Toast.makeText(getActivity(), R.string.signin_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
