/*
 * Pays the seeded order once the employee has completed it, driving My orders, the payment screen
 * and the gateway activity. setUp signs the customer in and bills the order; tearDown sets the
 * gateway's answer back to unpaid. A confirmed payment must be recorded, update the paid and
 * unpaid totals and the history, and mark the order row completed with no pay button. An unpaid
 * answer must leave the amounts as they were, even after the screen is reopened from a new
 * dashboard.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.ProductPayment;
import com.paymentgateway.PaymentGatewayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Pays a billed order through the payment gateway from My orders. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The customer's dashboard, opened in setUp and used by each test to reach My orders.
     */
    private DashBordActivity dash;

    @Before
    public void setUp() throws Exception {
        freshServer();
        dash = follow(signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class), DashBordActivity.class);
        // the employee completes the seeded work: a bill of 500.00
        assertEquals("success", post("employee_work_complete", "employee_id=2&order_id=1&order_detail_id=1&product_id=1004&completed=1"));
    }

    @After
    public void tearDown() {
        // answerPaid is set through the class rather than an instance, so it is reset after each
        // test to keep one test's answer from reaching the next.
        PaymentGatewayActivity.answerPaid(false);
    }

    @Test
    public void aPaymentTheGatewayConfirmsIsRecorded() {
        ProductPayment pay = openPayment(dash);
        // The 500.00 bill made in setUp, shown with the rupee sign.
        assertEquals("Total: \u20B9500.00", text(pay, R.id.txt_grand_total));
        // Must be set before payThroughGateway, because the gateway activity is created and gives
        // its answer inside that call.
        PaymentGatewayActivity.answerPaid(true);
        payThroughGateway(pay);
        // The history refills after the payment is recorded, so the test waits until it holds
        // exactly one row.
        waitFor("the recorded payment", () -> history(pay, 1) != null);
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        assertEquals("Paid: \u20B9500.00", text(pay, R.id.txt_paid));
        assertEquals("Unpaid: \u20B90.00", text(pay, R.id.txt_unpaid));
        assertEquals("\u20B9500.00", text(history(pay, 1), R.id.tv_amount_his));
        assertEquals(View.GONE, pay.findViewById(R.id.txt_no_history).getVisibility());

        // A new dashboard loads My orders again, so the row shows the order's state after the
        // payment.
        DashBordActivity again = launch(DashBordActivity.class);
        click(again, R.id.nav_orders);
        View row = orderRow(again);
        assertEquals("Completed", text(row, R.id.tv_status));
        assertEquals("\u20B9500.00", text(row, R.id.tv_paid_amount));
        assertEquals("\u20B90.00", text(row, R.id.tv_remaining_amount));
        assertEquals(View.GONE, row.findViewById(R.id.lay_pay).getVisibility());
    }

    @Test
    public void anUnpaidAnswerRecordsNothing() {
        ProductPayment pay = openPayment(dash);
        // answerPaid is still false here, so the gateway answers unpaid.
        payThroughGateway(pay);
        assertEquals("Payment was not completed", ShadowToast.getTextOfLatestToast());
        assertEquals("Unpaid: \u20B9500.00", text(pay, R.id.txt_unpaid));
        // Opening the payment screen from a new dashboard reads the amounts again, showing nothing
        // was stored rather than just left on screen.
        ProductPayment reopened = openPayment(launch(DashBordActivity.class));
        assertEquals("Paid: \u20B90.00", text(reopened, R.id.txt_paid));
    }

    /** My orders -> pay on the billed order; waits for its (empty) payment history. */
    private static ProductPayment openPayment(DashBordActivity dash) {
        click(dash, R.id.nav_orders);
        orderRow(dash).findViewById(R.id.txt_pay).performClick();
        ProductPayment pay = follow(started(dash, ProductPayment.class), ProductPayment.class);
        // The screen counts as loaded once the no-history text shows, since the order has no
        // payments yet.
        waitFor("the payment history", () -> pay.findViewById(R.id.txt_no_history).getVisibility() == View.VISIBLE);
        return pay;
    }

    /** Pay -> the gateway stand-in answers -> its answer is handed back, as the system would. */
    private static void payThroughGateway(ProductPayment pay) {
        click(pay, R.id.btn_pay);
        // The payment screen starts the gateway for a result; the request is taken from the shadow
        // and must carry the 500.00 amount.
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("500.00", asked.getStringExtra(PaymentGatewayActivity.EXTRA_AMOUNT));
        // Robolectric does not run the started activity on its own, so the gateway is built from
        // the same intent and run through setup to produce its result.
        Activity gateway = Robolectric.buildActivity(PaymentGatewayActivity.class, asked).setup().get();
        // Hands the gateway's result code and data back to the payment screen's onActivityResult,
        // the way the system delivers a result.
        shadowOf(pay).receiveResult(asked, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    private static View history(ProductPayment pay, int n) {
        RecyclerView rv = (RecyclerView) pay.findViewById(R.id.rv_payment_history);
        // Gives the first row only when the list holds exactly n items and null otherwise, so it
        // can serve as a waitFor condition; the layout pass makes the holder exist.
        return rv.getAdapter().getItemCount() == n ? laidOut(rv).findViewHolderForAdapterPosition(0).itemView : null;
    }

    private static View orderRow(DashBordActivity dash) {
        // A one-element array lets the lambda keep the RecyclerView it finds, since a lambda
        // cannot assign a local variable.
        RecyclerView[] rv = new RecyclerView[1];
        // The orders list may not exist until the tab has loaded, so it is looked up inside the
        // wait and checked for null first.
        waitFor("my orders", () -> (rv[0] = (RecyclerView) dash.findViewById(R.id.my_order_recycler_view)) != null
                && rv[0].getAdapter().getItemCount() == 1);
        return laidOut(rv[0]).findViewHolderForAdapterPosition(0).itemView;
    }

}
