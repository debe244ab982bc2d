/*
 * Checks the employee's dashboard: the signed-in employee's list of accepted work, the new-task
 * and logout buttons, the no-task, offline and error layouts with retry, and notification extras
 * passed on to the order details. signIn returns the intent for the dashboard. Tests follow that
 * intent more than once to get fresh activities after changing the server or the network. row()
 * waits for the server's list before laying it out.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblavex.housecareglory.app.EmployeeDashBoard;
import com.oblavex.housecareglory.app.EmployeeNewTaskActivity;
import com.oblavex.housecareglory.app.EmployeeOrderDetails;
import com.oblavex.housecareglory.app.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class EmployeeDashBoardTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void listsAcceptedWorkOpensNewTasksAndLogsOut() {
        EmployeeDashBoard dash = follow(signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class), EmployeeDashBoard.class);
        View row = row(dash, 0);
        // Row texts keep their leading spaces, and the date and time share one text on two lines.
        assertEquals(" Username: Asha Customer", text(row, R.id.txt_order_Username));
        assertEquals(" Task: Sofa shampoo (per seat)", text(row, R.id.txt_order_name));
        assertEquals(" Date: 2025-01-15\n Time: 10:30 AM", text(row, R.id.txt_order_datetime));
        assertEquals("12 MG Road", text(row, R.id.txt_address));

        click(dash, R.id.btn_newTask);
        started(dash, EmployeeNewTaskActivity.class);
        // Logout goes to the login screen, finishes the dashboard, clears the default shared
        // preferences and leaves no alarm scheduled.
        click(dash, R.id.btn_logout);
        started(dash, LoginActivity.class);
        assertTrue(dash.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(dash).getAll().isEmpty());
        assertNull(shadowOf((AlarmManager) dash.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void noWorkShowsTheNoTaskLayoutAndOfflineTheErrorLayoutWithRetry() throws IOException {
        Intent next = signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class);
        // Completing the employee's one accepted task on the server leaves no accepted work, so
        // the dashboard shows the no-task layout.
        post("employee_work_complete", "order_id=1&order_detail_id=1&product_id=1004&employee_id=2&completed=1");
        EmployeeDashBoard dash = follow(next, EmployeeDashBoard.class);
        waitFor("the no-task layout", () -> dash.findViewById(R.id.lay_no_task).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dash.findViewById(R.id.lay_recycler).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dashboard shows the error layout straight away, without any
        // wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        EmployeeDashBoard offline = follow(next, EmployeeDashBoard.class);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.lay_error).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.lay_outer).getVisibility());
        // Retry starts the dashboard again and finishes the current one.
        click(offline, R.id.btnRetry);
        started(offline, EmployeeDashBoard.class);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void aBadAnswerOrNoServerShowsTheErrorLayoutAndStopsTheQueue() {
        Intent next = signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class);
        long before = volleyThreads();
        // An unreadable answer leads to the error layout and stops the queue, which the thread
        // count returning to its starting value shows.
        ShopServer.answerOnce("employee_accept_work", "garbage");
        EmployeeDashBoard bad = follow(next, EmployeeDashBoard.class);
        waitFor("the error layout", () -> bad.findViewById(R.id.lay_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bad.findViewById(R.id.lay_outer).getVisibility());
        waitFor("queue stopped", () -> volleyThreads() == before);

        // With the server stopped, the request fails and the error layout shows in the same way.
        ShopServer.stop();
        EmployeeDashBoard failed = follow(next, EmployeeDashBoard.class);
        waitFor("the error layout", () -> failed.findViewById(R.id.lay_error).getVisibility() == View.VISIBLE);
        ShopServer.start();
        click(failed, R.id.btnRetry);
        started(failed, EmployeeDashBoard.class);
    }

    @Test
    public void notificationExtrasOpenTheOrderDetails() {
        signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class);
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), EmployeeDashBoard.class);
        // Every extra is set to its own key plus '-value' and is expected unchanged on the
        // EmployeeOrderDetails intent that the dashboard starts from this tap intent.
        String[] keys = {"notification_id", "product_id", "date", "oder_id", "fld_contain_name", "order_detail_id"};
        for (String k : keys) {
            tap.putExtra(k, k + "-value");
        }
        Intent details = started(follow(tap, EmployeeDashBoard.class), EmployeeOrderDetails.class);
        for (String k : keys) {
            assertEquals(k + "-value", details.getStringExtra(k));
        }
    }


    /**
     * Waits for the list to reach row i, then lays it out so the row's holder exists.
     */
    private static View row(EmployeeDashBoard dash, int i) {
        RecyclerView rv = (RecyclerView) dash.findViewById(R.id.orderRecdyclerView);
        waitFor("the work list", () -> rv.getAdapter().getItemCount() > i);
        laidOut(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

}
