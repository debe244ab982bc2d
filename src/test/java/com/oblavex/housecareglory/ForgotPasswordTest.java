/*
 * Robolectric tests for the forgot-password screen, which is reached from the login screen's link
 * through openForgot. A registered email leads on to DashBordActivity with a toast, once the
 * request queue has stopped. An empty email and a malformed email get an error on the field at
 * once, while an unknown email gets its error only after the server answers. In that last case no
 * activity is started.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.ForgotPasswordActivity;
import com.oblavex.housecareglory.app.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void knownEmailGetsThePasswordSent() {
        ForgotPasswordActivity forgot = openForgot();
        type(forgot, R.id.ed_Email, CUSTOMER);
        // The thread count is taken right before the submit, so the wait below ends when that
        // request's queue has stopped.
        long before = volleyThreads();
        click(forgot, R.id.btnSubmit);
        started(forgot, DashBordActivity.class);
        waitFor("queue stopped", () -> volleyThreads() == before);
        // The toast is read only after the queue stops, so it is the one from the server's answer.
        assertEquals("Password sent on email id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyInvalidAndUnknownEmailsAreRefusedOnTheField() {
        ForgotPasswordActivity forgot = openForgot();
        TextInputLayout mail = (TextInputLayout) forgot.findViewById(R.id.Mail_msg);
        click(forgot, R.id.btnSubmit);
        // This error is asserted right after the click with no wait, so the empty check happens
        // without the server.
        assertEquals("Email id is empty", mail.getError().toString());
        type(forgot, R.id.ed_Email, "nobody@example");
        click(forgot, R.id.btnSubmit);
        // An address without a dot after the at sign counts as invalid, and this too is asserted
        // with no wait.
        assertEquals("Invalid Email id", mail.getError().toString());

        type(forgot, R.id.ed_Email, "nobody@example.com");
        click(forgot, R.id.btnSubmit);
        // A well-formed address needs the server's answer, so the test waits, and String.valueOf
        // allows for an error that is still null.
        waitFor("the refusal", () -> "This Email id is not registered".equals(String.valueOf(mail.getError())));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    private static ForgotPasswordActivity openForgot() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.txt_forgot);
        // The link on the login screen must start the forgot-password screen, which is followed
        // and returned.
        return follow(started(login, ForgotPasswordActivity.class), ForgotPasswordActivity.class);
    }
}
