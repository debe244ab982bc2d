/*
 * Robolectric tests for the My orders page of the customer dashboard, fed by the stub server's
 * order history. The first test completes the seeded work so that it has a bill, and places a
 * second order that does not. It then compares the rows and the extras that the pay action sends
 * to ProductPayment. Other tests cover a new user with no orders, a malformed answer and an
 * unreachable server, and a stored user id without an email or mobile, which leads to
 * UpdateProfile. The row helper waits until the list holds the expected number of orders.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.ProductPayment;
import com.oblavex.housecareglory.app.UpdateProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;


/** My orders lists the user's orders with status, amounts and bill; pay opens ProductPayment. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void ordersShowStatusAmountsAndBillAndPayOpensThePayment() throws Exception {
        Intent signedIn = signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        // The baseline is taken before the dashboard opens, so the later wait covers every request
        // this test starts.
        long before = volleyThreads();
        DashBordActivity dash = follow(signedIn, DashBordActivity.class);
        // the employee completes the seeded work (bill 500.00); a second order is still unbilled
        assertEquals("success", post("employee_work_complete", "employee_id=2&order_id=1&order_detail_id=1&product_id=1004&completed=1"));
        post("add_to_cart", "user_id=1&product_id=1001&quantity=1&area=0");
        // This order is placed but never completed, so it has no bill.
        assertEquals("success", post("place_order", "user_id=1&date=2030-05-09&time=10:00&sub_total=499.00"));
        click(dash, R.id.nav_orders);
        // The helper waits until both orders are listed, and the billed order comes first.
        View billed = row(dash, 2, 0), unbilled = row(dash, 2, 1);
        assertEquals("Sofa shampoo (per seat)", text(billed, R.id.tv_orderid));
        assertEquals("Pending", text(billed, R.id.tv_status));
        assertEquals("\u20B9500.00", text(billed, R.id.tv_gtotal));
        assertEquals("500.00", text(billed, R.id.bill_payment_amount));
        // Nothing is paid yet, so the remaining amount is 500.00 minus 0.00, which equals the
        // grand total.
        assertEquals("\u20B90.00", text(billed, R.id.tv_paid_amount));
        assertEquals("\u20B9500.00", text(billed, R.id.tv_remaining_amount));
        assertEquals("Kitchen deep clean", text(unbilled, R.id.tv_orderid));
        // Without a bill, the amount view shows a message and the pay action is hidden.
        assertEquals("Your work is not assigned", text(unbilled, R.id.bill_payment_amount));
        assertEquals(View.GONE, unbilled.findViewById(R.id.txt_pay).getVisibility());
        waitFor("queues stopped", () -> volleyThreads() == before);

        assertEquals(View.VISIBLE, billed.findViewById(R.id.txt_pay).getVisibility());
        billed.findViewById(R.id.txt_pay).performClick();
        Intent pay = started(dash, ProductPayment.class);
        assertEquals("1", pay.getStringExtra("order_id"));
        assertEquals("1", pay.getStringExtra("order_detail_id"));
        assertEquals("1004", pay.getStringExtra("product_id"));
        assertEquals("0.00", pay.getStringExtra("Paid"));
        assertEquals("500.00", pay.getStringExtra("Unpaid"));
        // The pay action passes paid, unpaid and grand totals as strings, taken from the billed
        // row's amounts.
        assertEquals("500.00", pay.getStringExtra("Grand_total"));
    }

    @Test
    public void aNewUserSeesTheNoOrderLayout() throws Exception {
        // The stub server gives the new registration user id 3, and its answer is compared as
        // exact text.
        assertEquals("UserId=3", post("user_registration", "full_name=Neha+New&address=1+Lane&password=pass123&email=neha%40example.com"
                + "&city=Pune&state=Maharashtra&pincode=411002&mobile=9000000001"));
        DashBordActivity dash = follow(signIn("neha@example.com", "pass123", DashBordActivity.class), DashBordActivity.class);
        click(dash, R.id.nav_orders);
        // The orders fragment's views exist only once it is attached, so the lookup is checked for
        // null before its visibility is read.
        waitFor("the no-order layout", () -> dash.findViewById(R.id.lay_no_order) != null
                && dash.findViewById(R.id.lay_no_order).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dash.findViewById(R.id.lay_order).getVisibility());
    }

    @Test
    public void aMalformedOrFailedAnswerIsToldToTheUser() {
        DashBordActivity dash = follow(signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class), DashBordActivity.class);
        // Only the next order-history request gets the unparsable body.
        ShopServer.answerOnce("order_history", "garbage");
        click(dash, R.id.nav_orders);
        waitFor("the failure toast", () -> "Orders could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts means the second wait can only pass on a new toast.
        ShadowToast.reset();
        ShopServer.stop();
        // Going home and back to orders makes the page load again, this time against the stopped
        // server.
        click(dash, R.id.nav_home);
        click(dash, R.id.nav_orders);
        waitFor("the failure toast", () -> "Orders could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUserWithNeitherEmailNorMobileIsSentToUpdateProfile() {
        // Only a user id is stored, with no email or mobile, so opening My orders starts
        // UpdateProfile.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_id", "1").apply();
        DashBordActivity dash = launch(DashBordActivity.class);
        click(dash, R.id.nav_orders);
        started(dash, UpdateProfile.class);
    }


    /** Row i of My orders once the list holds n orders. */
    private static View row(DashBordActivity dash, int n, int i) {
        // A one-element array holds the list because the lambda cannot assign a local, and the
        // list is looked up on each poll since it appears only after the fragment switch.
        RecyclerView[] rv = new RecyclerView[1];
        waitFor("my orders", () -> (rv[0] = (RecyclerView) dash.findViewById(R.id.my_order_recycler_view)) != null
                && rv[0].getAdapter().getItemCount() == n);
        laidOut(rv[0]);
        return rv[0].findViewHolderForAdapterPosition(i).itemView;
    }

}
