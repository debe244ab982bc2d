/*
 * Exercises the customer dashboard's profile tab against the server: loading the user's details,
 * editing and saving them, and logging out. Saving starts a fresh dashboard and puts the new name
 * and mobile into the default SharedPreferences, which logout empties. The other tests cover a
 * malformed answer to an update, an update whose answer comes after the user has left the tab, a
 * newly registered user with no state, and a profile load that gets a malformed answer or no
 * server at all.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** The profile tab shows the user's details, edits and saves them, and logs out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void profileShowsEditsSavesAndLogsOut() {
        DashBordActivity dash = follow(signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class), DashBordActivity.class);
        openProfile(dash, "Asha Customer");
        // The full name's first letter is shown in its own text view.
        assertEquals("A", text(dash, R.id.textView_first_letter));
        assertEquals(CUSTOMER, text(dash, R.id.textView_email));
        assertEquals("9876543210", text(dash, R.id.textView_mobile));

        click(dash, R.id.imageEdit);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.update_edt).getVisibility());
        // The edit form is filled from the loaded profile, so edits start from the stored values.
        assertEquals("12 MG Road", text(dash, R.id.ed_address));
        type(dash, R.id.ed_username, "Asha Kulkarni");
        type(dash, R.id.ed_mobile, "9000011111");
        click(dash, R.id.btnupdate);
        // A successful update starts a new dashboard, and the following steps run on that new
        // activity.
        DashBordActivity after = follow(started(dash, DashBordActivity.class), DashBordActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(after);
        assertEquals("Asha Kulkarni", prefs.getString("full_name", ""));
        assertEquals("9000011111", prefs.getString("mobile", ""));
        openProfile(after, "Asha Kulkarni"); // as the server now holds it
        assertEquals("9000011111", text(after, R.id.textView_mobile));

        click(after, R.id.logout);
        started(after, LoginActivity.class);
        assertTrue(after.isFinishing());
        assertTrue(prefs.getAll().isEmpty());
    }

    /** A malformed answer to an update is told; the answer that comes after the user left the tab is still kept. */
    @Test
    public void updateAnswerIsToldWhenMalformedAndKeptAfterLeaving() {
        DashBordActivity dash = follow(signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class), DashBordActivity.class);
        openProfile(dash, "Asha Customer");
        click(dash, R.id.imageEdit);
        // The next update_user request gets a body that is not JSON, which must end in the failure
        // toast.
        ShopServer.answerOnce("update_user", "garbage");
        click(dash, R.id.btnupdate);
        waitFor("the failure toast", () -> "User Update was unsuccessfull".equals(ShadowToast.getTextOfLatestToast()));
        type(dash, R.id.ed_username, "Asha Kulkarni");
        // This second update is answered normally; switching to home right after the click checks
        // that its answer is still stored once the profile view is gone.
        click(dash, R.id.btnupdate);
        click(dash, R.id.nav_home);
        started(dash, DashBordActivity.class);
        // The name reached the preferences even though the user had left the tab before the answer
        // came.
        assertEquals("Asha Kulkarni", PreferenceManager.getDefaultSharedPreferences(dash).getString("full_name", ""));
    }

    /** A user with no state must pick one before an update; a malformed profile answer is told. */
    @Test
    public void updateWithoutStateIsRefusedAndAFailedLoadIsTold() {
        // Registers a third user with no state field; the server answers with the new id.
        assertEquals("UserId=3", post("user_registration", "full_name=Neha+New&address=1+Lane&password=pass123"
                + "&email=neha%40example.com&city=Pune&pincode=411002&mobile=9000000001"));
        DashBordActivity dash = follow(signIn("neha@example.com", "pass123", DashBordActivity.class), DashBordActivity.class);
        openProfile(dash, "Neha New");
        click(dash, R.id.imageEdit);
        click(dash, R.id.btnupdate);
        // The missing state is refused with a toast at once, with no wait for a server answer.
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());
        ShopServer.answerOnce("user_detail", "garbage");
        // Going to home and back reloads the profile, so user_detail is requested again and meets
        // the malformed answer.
        click(dash, R.id.nav_home);
        click(dash, R.id.nav_profile);
        waitFor("the failure toast", () -> "Profile could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        // The toast log is reset so the next wait cannot pass on the toast already shown.
        ShadowToast.reset();
        ShopServer.stop();
        click(dash, R.id.nav_home);
        click(dash, R.id.nav_profile);
        waitFor("the failure toast", () -> "Profile could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void openProfile(DashBordActivity dash, String name) {
        click(dash, R.id.nav_profile);
        // The name view may not exist until the tab's layout is in place, hence the null check
        // before its text is compared.
        waitFor("the profile", () -> dash.findViewById(R.id.textView_full_name) != null && text(dash, R.id.textView_full_name).equals(name));
    }
}
