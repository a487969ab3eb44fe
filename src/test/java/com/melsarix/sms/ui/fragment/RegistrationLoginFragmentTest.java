/*
 * Drives the sign-in dialog against StubServer. setUp starts the stub, makes it the app's host,
 * shows RegistrationLoginFragment with a message and a listener, and finds its nested login form
 * by the tag "login_form". Each test types an email, presses a button, and checks the form and
 * progress visibility or the latest toast. Server replies arrive later, so results are polled with
 * Host.until, and tearDown always stops the stub.
 */
package com.melsarix.sms.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melsarix.sms.R;
import com.melsarix.sms.stubs.StubServer;
import com.melsarix.sms.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationLoginFragmentTest {
    private RegistrationLoginFragment dialog;
    private RegistrationLoginFragment.LoginFragment login;
    /**
     * The email passed to the listener. It stays null until a sign-in succeeds.
     */
    private String signedIn;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.useAsHost();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = new RegistrationLoginFragment();
        dialog.message = "Sign in to get this item";
        dialog.listener = email -> signedIn = email;
        dialog.show(activity.getSupportFragmentManager(), "registration_login_dialog");
        // idle commits the show and attaches the child form, which findFragmentByTag needs.
        shadowOf(Looper.getMainLooper()).idle();
        login = (RegistrationLoginFragment.LoginFragment) activity.getSupportFragmentManager().findFragmentByTag("login_form");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Types into the login fragment's field but finds the button in the dialog's own view.
     */
    private void click(int button, String email) {
        login.emailInput.setText(email);
        dialog.getView().findViewById(button).performClick();
    }

    @Test
    public void invalidAddressToastsAndKeepsTheForm() {
        // "a@b" is rejected before any request: a toast is shown and the form stays visible.
        click(R.id.resetPasswordButton, "a@b");
        assertEquals("invalid email address", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.formView.getVisibility());
    }

    @Test
    public void validAddressIsReset() throws Exception {
        // A valid address hides the form while the request runs. After the response the form is
        // back and the progress bar is hidden.
        click(R.id.resetPasswordButton, "a@b.com");
        assertEquals(View.GONE, login.formView.getVisibility());
        Host.until(() -> dialog.getString(R.string.reset_password_response).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.formView.getVisibility());
        assertEquals(View.GONE, login.progressBar.getVisibility());
    }

    @Test
    public void serverDownReportsTheError() throws Exception {
        // With the stub stopped the request fails, the error toast appears, and the form is shown
        // again.
        StubServer.stop();
        click(R.id.resetPasswordButton, "a@b.com");
        Host.until(() -> dialog.getString(R.string.reset_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.formView.getVisibility());
    }

    @Test
    public void signInReportsToTheListener() throws Exception {
        ((android.widget.EditText) dialog.getView().findViewById(R.id.password)).setText("secret");
        // A successful sign-in hands the email to the listener and removes the dialog.
        click(R.id.signInButton, "a@b.com");
        Host.until(() -> "a@b.com".equals(signedIn));
        assertFalse(dialog.isAdded());
    }
}
