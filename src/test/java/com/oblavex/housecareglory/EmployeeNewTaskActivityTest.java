/*
 * Robolectric tests for the employee's list of newly assigned tasks, run against the stub shop
 * server that setUp prepares through freshServer before each test. The first test places a
 * customer order through post, so that the server assigns its lines to the employee. It then signs
 * the employee in, opens the list, accepts one task and rejects the other, and checks each
 * decision both on screen and by polling the server's employee endpoints. The second test forces a
 * malformed answer, a failed operation and an unreachable server, and expects a toast each time.
 * The list, the activity and the count of Volley threads must stay as they were.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblavex.housecareglory.app.EmployeeDashBoard;
import com.oblavex.housecareglory.app.EmployeeNewTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class EmployeeNewTaskActivityTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void assignedWorkIsAcceptedOrRejectedAndBackReturnsToTheDashboard() throws IOException {
        // the customer orders two services (details 2 and 3, assigned to the employee by the server)
        post("add_to_cart", "user_id=1&product_id=1001&quantity=1&area=0");
        post("add_to_cart", "user_id=1&product_id=2001&quantity=2&area=0");
        // Both cart lines are added before the order is placed, so one order carries both details.
        post("place_order", "user_id=1&date=2025-02-01&time=09:00+AM&sub_total=799.00");
        EmployeeDashBoard dash = follow(signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class), EmployeeDashBoard.class);
        click(dash, R.id.btn_newTask);
        // started returns the intent the dashboard fired, and follow builds the task list from it.
        EmployeeNewTaskActivity tasks = follow(started(dash, EmployeeNewTaskActivity.class), EmployeeNewTaskActivity.class);
        // Rows come in detail order, 2 then 3, and every label keeps its leading space.
        assertEquals(" Task: Kitchen deep clean", text(row(tasks, 0), R.id.txt_order_name));
        assertEquals(" Task: Tap replacement (per tap)", text(row(tasks, 1), R.id.txt_order_name));

        row(tasks, 0).findViewById(R.id.txt_accept).performClick();
        // Polling the accepted-work endpoint waits for the server to record detail 2, so the next
        // step does not race the request.
        waitForServer("the acceptance", "employee_accept_work", "\"order_detail_id\":\"2\"");
        // After a decision the list starts itself again, so the test follows that new instance to
        // see the refreshed rows.
        tasks = follow(started(tasks, EmployeeNewTaskActivity.class), EmployeeNewTaskActivity.class);
        assertEquals(" Task: Tap replacement (per tap)", text(row(tasks, 0), R.id.txt_order_name));
        assertEquals(1, ((RecyclerView) tasks.findViewById(R.id.orderRecdyclerView)).getAdapter().getItemCount());

        row(tasks, 0).findViewById(R.id.txt_reject).performClick();
        // Once detail 3 is rejected, nothing is left assigned to employee 2, and the assigned-work
        // endpoint answers an empty array.
        waitForServer("the rejection", "employee_assign_work", "[]");
        // The list is held in a new local because the waitFor lambda below needs an effectively
        // final variable.
        EmployeeNewTaskActivity none = follow(started(tasks, EmployeeNewTaskActivity.class), EmployeeNewTaskActivity.class);
        waitFor("the no-task layout", () -> none.findViewById(R.id.lay_no_task).getVisibility() == View.VISIBLE);

        none.onBackPressed();
        EmployeeDashBoard back = follow(started(none, EmployeeDashBoard.class), EmployeeDashBoard.class);
        // Row 1 on the dashboard is checked, so the accepted task must be listed there at that
        // position.
        assertEquals(" Task: Kitchen deep clean", text(row(back, 1), R.id.txt_order_name));
        // The rejected line must not have moved into the accepted work.
        assertFalse(post("employee_accept_work", "employee_id=2").contains("Tap replacement"));
        assertTrue(none.isFinishing());
    }

    @Test
    public void failedLoadOrDecisionIsToldAndTheTaskStays() {
        post("add_to_cart", "user_id=1&product_id=1001&quantity=1&area=0");
        post("place_order", "user_id=1&date=2025-02-01&time=09:00+AM&sub_total=499.00");
        signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class);
        // The Volley thread count is taken first, so the last step can check that every queue
        // started here has stopped.
        long before = volleyThreads();
        // answerOnce replaces only the next answer, so the launch below gets the unparsable body
        // and the launch after it gets real data.
        ShopServer.answerOnce("employee_assign_work", "garbage");
        launch(EmployeeNewTaskActivity.class);
        waitForToast("Tasks could not be loaded");

        EmployeeNewTaskActivity tasks = launch(EmployeeNewTaskActivity.class);
        View row = row(tasks, 0);
        ShopServer.answerOnce("employee_work_operation", "failed");
        row.findViewById(R.id.txt_accept).performClick();
        waitForToast("Task could not be updated");
        // Clearing shown toasts means the next expected toast must come from what follows, not
        // from the earlier failure.
        ShadowToast.reset();
        ShopServer.stop(); // the shop's server is out of reach
        launch(EmployeeNewTaskActivity.class);
        waitForToast("Tasks could not be loaded");
        // The row from the earlier list is still attached, so the reject click goes to a server
        // that is now stopped.
        row.findViewById(R.id.txt_reject).performClick();
        waitForToast("Task could not be updated");
        assertEquals(1, ((RecyclerView) tasks.findViewById(R.id.orderRecdyclerView)).getAdapter().getItemCount());
        assertNull(shadowOf(tasks).getNextStartedActivity());
        assertFalse(tasks.isFinishing());
        waitFor("the request queues stopped", () -> volleyThreads() == before);
    }

    private static View row(Activity a, int i) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.orderRecdyclerView);
        // The adapter fills asynchronously, so the helper waits until it holds more than i items
        // before asking for row i.
        waitFor("row " + i, () -> rv.getAdapter().getItemCount() > i);
        // Layout binds the view holders; without it findViewHolderForAdapterPosition can return
        // null.
        laidOut(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void waitForServer(String what, String name, String expected) {
        // The helper keeps posting to the named endpoint for employee 2 until the body contains
        // the expected text.
        waitFor(what, () -> post(name, "employee_id=2").contains(expected));
    }

}
