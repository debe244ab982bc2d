/*
 * Robolectric tests for Google sign-in on the login screen and the registration form it leads to.
 * SignInHubActivity.signInAs sets the account that the sign-in screen answers with. googleSignIn
 * replays the request and the result by hand: it starts the hub from the intent the login screen
 * asked for, then hands its result back to the login screen. A signed-in account opens
 * GmailRegistration with the name and email already filled in, and fill completes the other fields
 * and picks a state in the spinner. The tests cover a successful registration and sign-in, a
 * missing account, an email that is already taken, and local checks that keep the form from
 * sending.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.GmailRegistration;
import com.oblavex.housecareglory.app.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @After
    public void tearDown() {
        // Nulls clear the account set by a test, so the next test starts with no Google account.
        SignInHubActivity.signInAs(null, null);
    }

    @Test
    public void googleAccountIsPrefilledRegisteredAndCanSignIn() {
        SignInHubActivity.signInAs("Kiran Google", "kiran@gmail.com");
        LoginActivity login = googleSignIn();
        GmailRegistration form = follow(started(login, GmailRegistration.class), GmailRegistration.class);
        assertEquals("Kiran Google", text(form, R.id.ed_username));
        // The name and email on the form come from the Google account, not from typing.
        assertEquals("kiran@gmail.com", text(form, R.id.ed_email));

        fill(form, "9000033333", "gpass1", "Madhya Pradesh");
        // The baseline is taken just before the register click, so the wait below ends with that
        // request's queue.
        long before = volleyThreads();
        click(form, R.id.btnRegister);
        started(form, LoginActivity.class);
        waitFor("queue stopped", () -> volleyThreads() == before);
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());

        // The new account's email and password work on the ordinary login, which leads to
        // DashBordActivity.
        signIn("kiran@gmail.com", "gpass1", DashBordActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("Kiran Google", prefs.getString("full_name", ""));
        // Signing in stores the registered name and state in the default shared preferences, where
        // they are read back.
        assertEquals("Madhya Pradesh", prefs.getString("state", ""));
    }

    @Test
    public void notSignedInStaysOnLogin() {
        // No signInAs call is made here, so the hub's answer gives no account and the login screen
        // stays put.
        LoginActivity login = googleSignIn();
        assertEquals("Google sign in failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aGoogleAccountWithATakenEmailIsRefused() {
        // The seeded customer's email is reused, so the server refuses the registration.
        SignInHubActivity.signInAs("Asha Customer", CUSTOMER);
        GmailRegistration form = follow(started(googleSignIn(), GmailRegistration.class), GmailRegistration.class);
        fill(form, "9876543210", "other", "Madhya Pradesh");
        click(form, R.id.btnRegister);
        TextInputLayout mail = (TextInputLayout) form.findViewById(R.id.mail_msg);
        // The refusal arrives asynchronously with the server's answer, so the test waits for the
        // error before reading it.
        waitFor("the refusal", () -> mail.getError() != null);
        assertEquals("Email Id is already registred", mail.getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aBadFieldOrNoStateIsNotSent() {
        SignInHubActivity.signInAs("Kiran Google", "kiran@gmail.com");
        GmailRegistration form = follow(started(googleSignIn(), GmailRegistration.class), GmailRegistration.class);
        // Leaving the spinner on its placeholder entry is refused with a toast before any request
        // is made.
        fill(form, "9000033333", "gpass1", "Select State");
        click(form, R.id.btnRegister);
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());
        // A progress bar still hidden after the click shows that no request was started.
        assertEquals(View.GONE, form.findViewById(R.id.ProgressBar).getVisibility());

        // With an empty password and an email missing its dot, the form must stay hidden from the
        // server.
        fill(form, "9000033333", "", "Madhya Pradesh");
        type(form, R.id.ed_email, "kiran@gmail");
        click(form, R.id.btnRegister);
        assertEquals(View.GONE, form.findViewById(R.id.ProgressBar).getVisibility());
        // Making the email valid is not enough while the password is still empty.
        type(form, R.id.ed_email, "kiran@gmail.com");
        click(form, R.id.btnRegister);
        assertEquals(View.GONE, form.findViewById(R.id.ProgressBar).getVisibility());
        // going back to the placeholder undoes the chosen state
        fill(form, "9000033333", "gpass1", "Select State");
        click(form, R.id.btnRegister);
        assertEquals(View.GONE, form.findViewById(R.id.ProgressBar).getVisibility());
    }

    /** Taps the Google button and hands the sign-in screen's answer back, as the system would. */
    private static LoginActivity googleSignIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btnGmail);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // setup takes the hub through its lifecycle, so its result code and result intent are set
        // before they are read.
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        // The same start is also recorded as a plain started activity, and this call clears it so
        // later getNextStartedActivity checks see only what follows.
        shadowOf(login).getNextStartedActivity(); // the sign-in screen, handled above
        // receiveResult delivers the hub's result to the login screen, as the system would deliver
        // it to onActivityResult.
        shadowOf(login).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        return login;
    }

    private static void fill(GmailRegistration form, String mobile, String password, String state) {
        // Address, city and pin code are the same in every call; only mobile, password and state
        // vary.
        type(form, R.id.ed_address, "3 Lake View");
        type(form, R.id.ed_city, "Bhopal");
        type(form, R.id.ed_pincode, "462001");
        type(form, R.id.ed_mobile, mobile);
        type(form, R.id.ed_password, password);
        Spinner states = (Spinner) form.findViewById(R.id.stateSpinner);
        // The state is matched by its label; with no match the selection stays as it was, and with
        // several the last match wins.
        for (int i = 0; i < states.getCount(); i++) {
            if (state.equals(states.getItemAtPosition(i).toString())) {
                states.setSelection(i);
            }
        }
        // Idling the main looper runs the spinner's selection callback before the next click reads
        // the chosen state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
