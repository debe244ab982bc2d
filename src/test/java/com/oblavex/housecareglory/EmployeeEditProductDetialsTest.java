/*
 * Checks the employee's task edit screen. It is opened from the Edit button on a dashboard row,
 * changes a task's quantity or area, and saves by starting itself again with the new total from
 * the server. Work is approved through a confirm dialog. The server's state is read back by direct
 * posts to check billing, and to check that a declined approval leaves the task accepted. edit()
 * waits for the loaded total but open() does not, so the bad-answer test can open a task whose
 * details never load.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblavex.housecareglory.app.EmployeeDashBoard;
import com.oblavex.housecareglory.app.EmployeeEditProductDetials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;


@RunWith(RobolectricTestRunner.class)
public class EmployeeEditProductDetialsTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void quantityIsUpdatedAndApprovedWorkIsBilled() {
        EmployeeDashBoard dash = follow(signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class), EmployeeDashBoard.class);
        EmployeeEditProductDetials edit = edit(dash, 0);
        assertEquals("Name: Asha Customer", text(edit, R.id.txt_order_Username));
        assertEquals("Order name: Sofa shampoo (per seat)", text(edit, R.id.txt_order_name));
        assertEquals("12 MG Road", text(edit, R.id.txt_address));
        assertEquals("2", text(edit, R.id.textvalue));
        click(edit, R.id.textincrement);
        click(edit, R.id.textincrement);
        // Two steps up and one step down give 3 seats; at 250.00 a seat, the saved total is
        // 750.00.
        click(edit, R.id.textdecrement);
        click(edit, R.id.btn_updatecart);
        // Saving starts the screen again, which reloads the task. reloaded holds it for the lambda
        // because edit is reassigned.
        edit = follow(started(edit, EmployeeEditProductDetials.class), EmployeeEditProductDetials.class);
        EmployeeEditProductDetials reloaded = edit;
        waitFor("the new total", () -> text(reloaded, R.id.txt_sub_total).equals("Total: 750.00"));
        assertEquals("3", text(edit, R.id.textvalue));

        // an approval the server refuses is told and keeps the screen
        ShopServer.answerOnce("employee_work_complete", "failed");
        // Approving opens an AlertDialog, and its positive button sends the completion.
        click(edit, R.id.btn_aprove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> "Task could not be updated".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(edit).getNextStartedActivity());
        // The second approval gets the normal answer and returns to a dashboard with no work left.
        click(edit, R.id.btn_aprove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EmployeeDashBoard after = follow(started(edit, EmployeeDashBoard.class), EmployeeDashBoard.class);
        waitFor("the emptied work list", () -> after.findViewById(R.id.lay_no_task).getVisibility() == View.VISIBLE);
        String orders = post("order_history", "user_id=1");
        // The completed work is billed at the task's total of 750.00, with nothing paid yet.
        assertTrue(orders, orders.contains("\"bill_payment_amount\":\"750.00\",\"paid\":\"0.00\",\"unpaid\":\"750.00\""));
    }

    @Test
    public void areaIsUpdatedAndADeclinedApprovalChangesNothing() {
        // an accepted area-priced task: the customer's order 2 (detail 2, 100 sq ft), accepted by the employee
        post("add_to_cart", "user_id=1&product_id=1003&quantity=1&area=100");
        // The order is placed at 350.00, which is 100 sq ft x 3.50.
        post("place_order", "user_id=1&date=2025-02-01&time=09:00+AM&sub_total=350.00");
        // The accept post makes order 2 the employee's second accepted task, at dashboard row 1.
        post("employee_work_operation", "employee_id=2&order_id=2&is_work_accept=1&order_detail_id=2");
        EmployeeDashBoard dash = follow(signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class), EmployeeDashBoard.class);
        EmployeeEditProductDetials edit = edit(dash, 1);
        assertEquals("Total: 350.00", text(edit, R.id.txt_sub_total));
        // The lay_fld_btn layout is hidden for this task, which is priced by area.
        assertEquals(View.GONE, edit.findViewById(R.id.lay_fld_btn).getVisibility());
        click(edit, R.id.txt_edtarea);
        type(edit, R.id.edt_area, "200");
        click(edit, R.id.btn_updatecart);
        EmployeeEditProductDetials reloaded = follow(started(edit, EmployeeEditProductDetials.class), EmployeeEditProductDetials.class);
        // The new total is 200 sq ft x 3.50 = 700.00.
        waitFor("the new total", () -> text(reloaded, R.id.txt_sub_total).equals("Total: 700.00"));
        assertEquals("Edit Area: 200", text(reloaded, R.id.txt_edtarea));

        // Declining with the negative button starts nothing and keeps the screen open, and the
        // server still lists detail 2 among the accepted work.
        click(reloaded, R.id.btn_aprove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(reloaded).getNextStartedActivity());
        assertFalse(reloaded.isFinishing());
        assertTrue(post("employee_accept_work", "employee_id=2").contains("\"order_detail_id\":\"2\""));
    }

    @Test
    public void aBadTaskAnswerIsToldAndTheQueuesStop() {
        Intent next = signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class);
        long before = volleyThreads();
        // The next task-details answer is unreadable. open() is used because the total never
        // loads.
        ShopServer.answerOnce("employeee_task_edit", "garbage");
        open(follow(next, EmployeeDashBoard.class), 0);
        waitFor("the toast", () -> "Could not load the task details".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("queues stopped", () -> volleyThreads() == before);
    }

    /** Taps Edit on a dashboard row and opens the task it starts, once its details have loaded. */
    private static EmployeeEditProductDetials edit(EmployeeDashBoard dash, int i) {
        // open() returns before the details load, so this wait covers the case where the screen
        // can be used.
        EmployeeEditProductDetials edit = open(dash, i);
        waitFor("the task's details", () -> text(edit, R.id.txt_sub_total).startsWith("Total: "));
        return edit;
    }

    private static EmployeeEditProductDetials open(EmployeeDashBoard dash, int i) {
        RecyclerView rv = (RecyclerView) dash.findViewById(R.id.orderRecdyclerView);
        waitFor("the work list", () -> rv.getAdapter().getItemCount() > i);
        laidOut(rv);
        // The Edit button inside the row, not the row itself, starts the edit screen.
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.edittask).performClick();
        return follow(started(dash, EmployeeEditProductDetials.class), EmployeeEditProductDetials.class);
    }

}
