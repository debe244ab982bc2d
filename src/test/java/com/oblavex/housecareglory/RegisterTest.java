/*
 * Tests registration from the login screen through the one-time code. A valid form sends the
 * details to the server, which texts a six-digit code to the given mobile; the OTP screen refuses
 * a wrong code and on the right one returns to login, after which signing in stores the name,
 * mobile and chosen state. The other tests check each field's error text, that a bad field or the
 * placeholder state sends nothing and leaves the progress bar hidden, that an SMS which cannot be
 * sent is reported, and that an email already in use is refused without an SMS.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Spinner;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.LoginActivity;
import com.oblavex.housecareglory.app.OTPActivity;
import com.oblavex.housecareglory.app.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void newCustomerGetsTheOtpBySmsRegistersAndSignsInWithTheChosenState() {
        RegisterActivity register = openRegister();
        fill(register, "Meera New", "meera@example.com", "9000011111", "Kerala");
        // Volley threads running before the click, so the wait below can show every queue the
        // registration opened was stopped.
        long before = volleyThreads();
        click(register, R.id.btnRegister);
        Intent toOtp = started(register, OTPActivity.class);
        waitFor("queues stopped", () -> volleyThreads() == before);

        ShopServer.Sms sms = ShopServer.smsMessages().get(0);
        assertEquals("9000011111", sms.to());
        // The code is the text after the SMS's last colon, trimmed, and must be six digits.
        String otp = sms.text().substring(sms.text().lastIndexOf(':') + 1).trim();
        assertTrue(otp.matches("\\d{6}"));

        OTPActivity otpScreen = follow(toOtp, OTPActivity.class);
        assertEquals("OTP sent to 9000011111", text(otpScreen, R.id.txt_mobile));
        // The wrong code is chosen so that it cannot equal the real one.
        type(otpScreen, R.id.ed_otp, otp.equals("1000") ? "1001" : "1000");
        click(otpScreen, R.id.btnVerify);
        assertEquals("Wrong OTP", error(otpScreen, R.id.otp_msg));
        // A wrong code starts no screen.
        assertNull(shadowOf(otpScreen).getNextStartedActivity());

        type(otpScreen, R.id.ed_otp, otp);
        click(otpScreen, R.id.btnVerify);
        // The right code returns to the login screen rather than the dashboard, so the new user
        // still has to sign in.
        started(otpScreen, LoginActivity.class);

        signIn("meera@example.com", "pass123", DashBordActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("Meera New", prefs.getString("full_name", ""));
        assertEquals("9000011111", prefs.getString("mobile", ""));
        // The state picked in the spinner is among the values signing in stores.
        assertEquals("Kerala", prefs.getString("state", ""));
    }

    @Test
    public void emptyAndInvalidFieldsShowTheirErrors() {
        RegisterActivity register = openRegister();
        // Clicking with every field empty shows all seven errors at once, not only the first.
        click(register, R.id.btnRegister);
        assertEquals("Outlet Name is empty", error(register, R.id.username_msg));
        assertEquals("Outlet Address is empty", error(register, R.id.address_msg));
        // These messages are matched exactly, the trailing space in the city message included.
        assertEquals("Enter Proper City ", error(register, R.id.city_msg));
        assertEquals("Enter Proper Pincode = 6", error(register, R.id.pincode_msg));
        assertEquals("Enter Proper Mobile Number", error(register, R.id.mobile_msg));
        assertEquals("Email id empty", error(register, R.id.mail_msg));
        assertEquals("Password is empty", error(register, R.id.password_msg));

        // An email with no dot after the @, a four-digit pincode and a five-digit mobile must each
        // still be refused.
        type(register, R.id.ed_email, "meera@example");
        type(register, R.id.ed_pincode, "4110");
        type(register, R.id.ed_mobile, "98765");
        click(register, R.id.btnRegister);
        assertEquals("Invalid Email", error(register, R.id.mail_msg));
        assertEquals("Enter Proper Pincode = 6", error(register, R.id.pincode_msg));
        assertEquals("Enter Proper Mobile Number", error(register, R.id.mobile_msg));
        // Idling the main looper runs anything posted, so a late screen start or SMS cannot slip
        // past the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(register).getNextStartedActivity());
        assertTrue(ShopServer.smsMessages().isEmpty());
    }

    @Test
    public void aBadFieldOrNoStateIsNotSent() {
        RegisterActivity register = openRegister();
        // Selecting the Select State placeholder counts as choosing no state.
        fill(register, "Meera New", "meera@example.com", "9000011111", "Select State");
        click(register, R.id.btnRegister);
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());
        // A hidden progress bar is taken as the sign that no request went out.
        assertEquals(View.GONE, register.findViewById(R.id.ProgressBar).getVisibility());

        // Three fields are wrong here: the email, an empty password and a four-digit pincode. Each
        // later click corrects one more field, email then password, and the bar must stay hidden
        // while the pincode is still wrong.
        fill(register, "Meera New", "meera@example", "9000011111", "Kerala");
        type(register, R.id.ed_password, "");
        type(register, R.id.ed_pincode, "4110");
        click(register, R.id.btnRegister);
        assertEquals(View.GONE, register.findViewById(R.id.ProgressBar).getVisibility());
        type(register, R.id.ed_email, "meera@example.com");
        click(register, R.id.btnRegister);
        assertEquals(View.GONE, register.findViewById(R.id.ProgressBar).getVisibility());
        type(register, R.id.ed_password, "pass123");
        click(register, R.id.btnRegister);
        assertEquals(View.GONE, register.findViewById(R.id.ProgressBar).getVisibility());
        // going back to the placeholder undoes the chosen state
        fill(register, "Meera New", "meera@example.com", "9000011111", "Select State");
        click(register, R.id.btnRegister);
        assertEquals(View.GONE, register.findViewById(R.id.ProgressBar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // No SMS reached the server across all these attempts.
        assertTrue(ShopServer.smsMessages().isEmpty());
    }

    @Test
    public void anSmsThatCannotBeSentIsReported() {
        RegisterActivity register = openRegister();
        // The server is stopped before volley_OTP is called directly with valid details, so
        // sending the code fails.
        ShopServer.stop();
        register.volley_OTP("Meera New", "7 Beach Road", "pass123", "meera@example.com", "Kochi", "682001", "9000011111", "Kerala");
        waitFor("the failure", () -> "OTP could not be sent".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aTakenEmailIsRefusedWithoutAnSms() {
        RegisterActivity register = openRegister();
        fill(register, "Asha Again", CUSTOMER, "9000022222", "Kerala");
        click(register, R.id.btnRegister);
        // The refusal shows on the email field only after the server answers, so the test waits
        // for any error there first.
        waitFor("the refusal", () -> error(register, R.id.mail_msg) != null);
        assertEquals("Email Id is already registred", error(register, R.id.mail_msg));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertTrue(ShopServer.smsMessages().isEmpty());
    }

    private static RegisterActivity openRegister() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.txt_register);
        return follow(started(login, RegisterActivity.class), RegisterActivity.class);
    }

    private static void fill(RegisterActivity register, String name, String email, String mobile, String state) {
        type(register, R.id.ed_username, name);
        type(register, R.id.ed_address, "7 Beach Road");
        type(register, R.id.ed_city, "Kochi");
        type(register, R.id.ed_pincode, "682001");
        type(register, R.id.ed_mobile, mobile);
        type(register, R.id.ed_email, email);
        type(register, R.id.ed_password, "pass123");
        Spinner states = (Spinner) register.findViewById(R.id.stateSpinner);
        // Selects the item whose text equals state; if none matches, the current selection is left
        // as it is.
        for (int i = 0; i < states.getCount(); i++) {
            if (state.equals(states.getItemAtPosition(i).toString())) {
                states.setSelection(i);
            }
        }
        // Idling lets the spinner's selection callback run, so the activity holds the chosen state
        // before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((TextInputLayout) a.findViewById(id)).getError();
        // Null when the layout shows no error, so callers can wait for one to appear.
        return e == null ? null : e.toString();
    }
}
