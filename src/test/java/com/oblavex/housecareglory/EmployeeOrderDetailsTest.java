/*
 * Robolectric tests for the screen an employee reaches by tapping a work notification, which shows
 * one order line with accept and reject actions. The helper open builds the notification's
 * dashboard intent and follows the dashboard's hand-off to the details screen. The first test
 * accepts one line, checks that the reopened screen shows its no-task layout, then rejects the
 * other line and checks that nothing is assigned to the employee any more. The second test starts
 * the screen directly with an intent. It forces a malformed load and a failed decision, and
 * expects a toast while the line, the activity and the Volley thread count stay unchanged.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblavex.housecareglory.app.EmployeeDashBoard;
import com.oblavex.housecareglory.app.EmployeeOrderDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;


@RunWith(RobolectricTestRunner.class)
public class EmployeeOrderDetailsTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void notifiedOrderLineIsAcceptedOrRejected() {
        // the customer orders two services: order 2, details 2 and 3, assigned to the employee by the server
        post("add_to_cart", "user_id=1&product_id=1001&quantity=1&area=0");
        post("add_to_cart", "user_id=1&product_id=2001&quantity=2&area=0");
        // Placing the order after both cart adds gives one order with two details, so detail 2 and
        // detail 3 each get a notification.
        post("place_order", "user_id=1&date=2025-02-01&time=09:00+AM&sub_total=799.00");
        signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class);

        // Detail 3 is opened first, so the second half of the test can still reject detail 2.
        EmployeeOrderDetails details = open("3", "2001", "Tap replacement (per tap)");
        View row = row(details);
        assertEquals(" Username: Asha Customer", text(row, R.id.txt_order_Username));
        assertEquals(" Task: Tap replacement (per tap)", text(row, R.id.txt_order_name));
        // Date and time share one view, split by a newline, and each part keeps its leading space.
        assertEquals(" Date: 2025-02-01\n Time: 09:00 AM", text(row, R.id.txt_order_datetime));
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.EmployeeOderDetailsRecdyclerView)).getAdapter().getItemCount());
        row.findViewById(R.id.txt_accept).performClick();
        waitFor("the acceptance", () -> post("employee_accept_work", "employee_id=2").contains("Tap replacement"));
        // After the accept, the screen starts itself again, and that new instance must show its
        // no-task layout.
        EmployeeOrderDetails again = follow(started(details, EmployeeOrderDetails.class), EmployeeOrderDetails.class);
        // The new screen goes into its own final local so the waitFor lambda can read it.
        waitFor("the no-task layout", () -> again.findViewById(R.id.lay_no_task).getVisibility() == View.VISIBLE);

        EmployeeOrderDetails other = open("2", "1001", "Kitchen deep clean");
        row(other).findViewById(R.id.txt_reject).performClick();
        // Both decisions are made by now, so the assigned list for employee 2 comes back as an
        // empty array.
        waitFor("the rejection", () -> post("employee_assign_work", "employee_id=2").contains("[]"));
        assertFalse(post("employee_accept_work", "employee_id=2").contains("Kitchen deep clean"));
        // A reject also starts another details screen and finishes the current one, which is why
        // isFinishing is true.
        started(other, EmployeeOrderDetails.class);
        assertTrue(other.isFinishing());
    }

    @Test
    public void failedLoadOrDecisionIsToldAndTheOrderLineStays() {
        post("add_to_cart", "user_id=1&product_id=1001&quantity=1&area=0");
        post("place_order", "user_id=1&date=2025-02-01&time=09:00+AM&sub_total=499.00");
        signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class);
        long before = volleyThreads();
        // The intent goes straight to the details screen without the dashboard, and uses the same
        // extra keys, spelled as they stand, that open puts on its dashboard intent.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), EmployeeOrderDetails.class)
                .putExtra("notification_id", "2").putExtra("oder_id", "2").putExtra("order_detail_id", "2");
        // Only the first order-detail request gets the unparsable body, so the second follow of
        // the same intent loads the real line.
        ShopServer.answerOnce("employee_order_detail", "garbage");
        follow(tap, EmployeeOrderDetails.class);
        waitForToast("Order could not be loaded");

        EmployeeOrderDetails details = follow(tap, EmployeeOrderDetails.class);
        // The next work operation answers "failed", so the reject below must leave the line in
        // place.
        ShopServer.answerOnce("employee_work_operation", "failed");
        row(details).findViewById(R.id.txt_reject).performClick();
        waitForToast("Task could not be updated");
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.EmployeeOderDetailsRecdyclerView)).getAdapter().getItemCount());
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
        // The Volley thread count must return to the value taken before the screen opened.
        waitFor("the request queues stopped", () -> volleyThreads() == before);
    }

    /** Taps a work notification as MyReceiver builds it: the dashboard opens the order's details. */
    private static EmployeeOrderDetails open(String detailId, String productId, String name) {
        // The notification extras go to the dashboard, and the date is fixed to the order date
        // placed by the tests.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), EmployeeDashBoard.class)
                .putExtra("notification_id", detailId).putExtra("product_id", productId).putExtra("date", "2025-02-01")
                .putExtra("oder_id", "2").putExtra("fld_contain_name", name).putExtra("order_detail_id", detailId);
        EmployeeDashBoard dash = follow(tap, EmployeeDashBoard.class);
        // The dashboard does not show the order itself; it fires an intent for the details screen,
        // which is followed here.
        return follow(started(dash, EmployeeOrderDetails.class), EmployeeOrderDetails.class);
    }


    private static View row(EmployeeOrderDetails a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.EmployeeOderDetailsRecdyclerView);
        // The single line loads asynchronously, so the helper waits for a non-empty adapter, then
        // lays out the list so position 0 has a bound holder.
        waitFor("the order line", () -> rv.getAdapter().getItemCount() > 0);
        laidOut(rv);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

}
