/*
 * Covers the customer dashboard's toolbar and the payment-notification screen it opens. The first
 * test seeds one payment through the server's API, checks that the search, cart and notification
 * buttons each start their screens, and reads the single notification row. The other tests check
 * that an empty list, an unreadable answer or a stopped server show the error layout instead of
 * the main one, and that the screen's request threads end once it has its answer.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.MyCartActivity;
import com.oblavex.housecareglory.app.SearchActivity;
import com.oblavex.housecareglory.app.UserNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;


/** The dashboard toolbar opens search, cart and the user's payment notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void toolbarOpensSearchCartAndThePaymentNotifications() throws Exception {
        // the employee completes the seeded work and the customer pays 200.00 of it
        post("employee_work_complete", "employee_id=2&order_id=1&order_detail_id=1&product_id=1004&completed=1");
        // The answer must be success, or the list awaited below would stay empty and the test
        // would fail on a timeout instead of here.
        assertEquals("success", post("add_payment", "user_id=1&order_id=1&order_detail_id=1&product_id=1004&amount=200&transaction_id=T1"));
        DashBordActivity dash = follow(signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class), DashBordActivity.class);
        click(dash, R.id.search);
        // Each click is checked against its own started screen before the next button is pressed.
        started(dash, SearchActivity.class);
        click(dash, R.id.imv_cart);
        started(dash, MyCartActivity.class);
        click(dash, R.id.imv_notification);
        UserNotification notes = follow(started(dash, UserNotification.class), UserNotification.class);
        RecyclerView rv = (RecyclerView) notes.findViewById(R.id.user_notificationRecyclerView);
        // The adapter fills only after the server answers, so the count is awaited before the rows
        // are laid out.
        waitFor("the notifications", () -> rv.getAdapter().getItemCount() == 1);
        // Without a layout pass findViewHolderForAdapterPosition returns null, so the RecyclerView
        // is laid out before the row is read.
        laidOut(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sofa shampoo (per seat)", text(row, R.id.tv_pname));
        // The amount is shown with two decimals although 200 was posted.
        assertEquals("200.00", text(row, R.id.tv_amount));
        assertEquals(View.GONE, notes.findViewById(R.id.lay_error).getVisibility());
    }

    @Test
    public void noNotificationsShowTheErrorLayout() {
        DashBordActivity dash = follow(signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class), DashBordActivity.class);
        click(dash, R.id.imv_notification);
        UserNotification notes = follow(started(dash, UserNotification.class), UserNotification.class);
        // With no payments on record the error layout is shown and the main layout hidden.
        waitFor("the error layout", () -> notes.findViewById(R.id.lay_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notes.findViewById(R.id.main_layy).getVisibility());
    }

    /** An unreadable answer or no server shows the error layout; the screen's queue stops once answered. */
    @Test
    public void unreadableOrFailedNotificationsShowTheErrorLayout() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        // Volley threads running before the screen opens, so the later wait can show the screen's
        // own queue was stopped once it had its answer.
        long before = volleyThreads();
        // The next payment_notification request gets a body that is not JSON.
        ShopServer.answerOnce("payment_notification", "garbage");
        UserNotification notes = launch(UserNotification.class);
        waitFor("the error layout", () -> notes.findViewById(R.id.lay_error).getVisibility() == View.VISIBLE);
        waitFor("queue stopped", () -> volleyThreads() == before);
        // With the server stopped the request fails outright, and that too must end on the error
        // layout.
        ShopServer.stop();
        UserNotification offline = launch(UserNotification.class);
        waitFor("the offline error layout", () -> offline.findViewById(R.id.lay_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.findViewById(R.id.main_layy).getVisibility());
    }

}
