/*
 * Robolectric tests for the login screen against the stub server. The tests check that the
 * launcher shows the sign-in form. A customer reaches DashBordActivity and stays signed in, so the
 * next launch goes straight on. An employee reaches EmployeeDashBoard, and a wrong password leaves
 * an error on the password field without starting anything.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.EmployeeDashBoard;
import com.oblavex.housecareglory.app.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void launcherShowsTheSignInForm() {
        LoginActivity login = launch(LoginActivity.class);
        // Each listed view must be present in the launched layout.
        for (int id : new int[]{R.id.ed_email, R.id.ed_password, R.id.btnLogin, R.id.btnGmail, R.id.txt_register, R.id.txt_forgot}) {
            assertNotNull(login.findViewById(id));
        }
    }

    @Test
    public void customerSignsInAndTheSessionIsKept() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        // signed in: the launcher goes straight on
        LoginActivity again = launch(LoginActivity.class);
        // Once the session is stored, launching the login screen again starts DashBordActivity at
        // once.
        assertEquals(DashBordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void employeeSignsInToTheEmployeeDashboard() {
        // The employee's destination is passed to signIn, unlike the customer's DashBordActivity.
        signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class);
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.ed_email, CUSTOMER);
        type(login, R.id.ed_password, "nope");
        click(login, R.id.btnLogin);
        TextInputLayout msg = (TextInputLayout) login.findViewById(R.id.password_msg);
        // The refusal arrives with the server's answer, so the test waits for the error before
        // asserting its text.
        waitFor("the refusal", () -> msg.getError() != null);
        assertEquals("Wrong email id or password", msg.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
