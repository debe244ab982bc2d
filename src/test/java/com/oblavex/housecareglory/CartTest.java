/*
 * Exercises the cart screen against the stub server. Services are added through the service page,
 * and then quantity steps, area edits and removals are checked by reopening the cart until the
 * server's subtotal shows. reopen() is the step that keeps the test in step with the app: the
 * cart's updates reach the server asynchronously, and each change ends with the activity starting
 * the cart again. Rows are read afresh through row() after every action because taps can rebind
 * them. Refused updates are checked by failsAndStays() and by the Volley thread count returning to
 * its starting value.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.MyCartActivity;
import com.oblavex.housecareglory.app.ProductDetails;
import com.oblavex.housecareglory.app.UpdateProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() {
        freshServer();
    }

    /** Quantity +/-, area edit and remove change the server cart and its subtotal; checkout carries the subtotal on. */
    @Test
    public void cartChangesReachTheServerAndCheckoutCarriesTheSubtotal() {
        DashBordActivity home = follow(signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class), DashBordActivity.class);
        addFromPage("101", 2, "100");   // floor scrubbing, 100 sq ft x 3.50
        addFromPage("102", 0, "2");     // sofa shampoo, 2 x 250.00
        addFromPage("101", 0, null);    // kitchen deep clean, 499.00
        click(home, R.id.imv_cart);
        Intent toCart = started(home, MyCartActivity.class);
        // The subtotal is 350.00 + 500.00 + 499.00 = 1349.00. Rows keep the order in which they
        // were added, so row 1 is the sofa.
        MyCartActivity cart = reopen(toCart, "1349.00");
        assertEquals("Sofa shampoo (per seat)", rowText(cart, 1, R.id.prod_name));
        assertEquals("2", rowText(cart, 1, R.id.textvalue));
        row(cart, 1).findViewById(R.id.textincrement).performClick();
        row(cart, 1).findViewById(R.id.textincrement).performClick();
        // Two steps up and one step down take the quantity from 2 to 3 before anything is sent.
        row(cart, 1).findViewById(R.id.textdecrement).performClick();
        assertEquals("3", rowText(cart, 1, R.id.textvalue));
        click(cart, R.id.btnupdatCart);
        // A third seat adds 250.00: 1349.00 + 250.00 = 1599.00.
        cart = reopen(started(cart, MyCartActivity.class), "1599.00");
        assertEquals("3", rowText(cart, 1, R.id.textvalue));
        ((EditText) row(cart, 0).findViewById(R.id.edt_area)).setText("200");
        // The area update has its own button. 200 sq ft x 3.50 = 700.00 replaces 350.00, giving
        // 1949.00.
        click(cart, R.id.btnupdatCart2);
        cart = reopen(started(cart, MyCartActivity.class), "1949.00");
        assertEquals("700.00", rowText(cart, 0, R.id.prod_price));
        // Removing the 499.00 kitchen clean at row 2 leaves 1949.00 - 499.00 = 1450.00 and two
        // rows.
        row(cart, 2).findViewById(R.id.remove).performClick();
        cart = reopen(started(cart, MyCartActivity.class), "1450.00");
        assertEquals(2, cartRows(cart).getAdapter().getItemCount());
        click(cart, R.id.btn_checkout);
        // Checkout passes the subtotal as a plain number, without the label or the rupee sign.
        assertEquals("1450.00", started(cart, UpdateProfile.class).getStringExtra("subtotal"));
    }

    /**
     * Decrementing a quantity of 1 leaves it at 1, both on screen and after the update reaches the
     * server.
     */
    @Test
    public void quantityNeverDropsBelowOne() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        addFromPage("102", 0, "1");
        MyCartActivity cart = reopen(new Intent(RuntimeEnvironment.getApplication(), MyCartActivity.class), "250.00");
        row(cart, 0).findViewById(R.id.textdecrement).performClick();
        assertEquals("1", rowText(cart, 0, R.id.textvalue));
        click(cart, R.id.btnupdatCart);
        cart = reopen(started(cart, MyCartActivity.class), "250.00");
        assertEquals("1", rowText(cart, 0, R.id.textvalue));
    }

    /** Rebound rows ask for no update; one tap sends area and quantity; the cart reloads only on the server's answer, a failure is told. */
    @Test
    public void cartReloadsOnlyOnTheServersAnswer() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        addFromPage("101", 2, "100");
        addFromPage("102", 0, "2");
        MyCartActivity cart = reopen(new Intent(RuntimeEnvironment.getApplication(), MyCartActivity.class), "850.00");
        // notifyDataSetChanged makes every row bind again. The second update button staying GONE
        // shows that rebinding asked for no update.
        cartRows(cart).getAdapter().notifyDataSetChanged();
        cartRows(cart);   // every row rebound, as on scrolling
        assertEquals(View.GONE, cart.findViewById(R.id.btnupdatCart2).getVisibility());
        // One quantity step and one area edit are both sent by the single tap on the area update
        // button: 200 x 3.50 + 3 x 250.00 = 1450.00.
        row(cart, 1).findViewById(R.id.textincrement).performClick();
        ((EditText) row(cart, 0).findViewById(R.id.edt_area)).setText("200");
        click(cart, R.id.btnupdatCart2);
        cart = reopen(started(cart, MyCartActivity.class), "1450.00");
        long before = volleyThreads();
        // The next quantity update is refused, so the cart must show a toast and not reload.
        ShopServer.answerOnce("update_item_quantity", "failed");
        row(cart, 1).findViewById(R.id.textincrement).performClick();
        failsAndStays(cart, cart.findViewById(R.id.btnupdatCart), "Cart update failed, please try again");
        ShopServer.answerOnce("remove_cart_item", "failed");
        failsAndStays(cart, row(cart, 0).findViewById(R.id.remove), "Item not removed, please try again");
        // The thread count returning to its starting value shows that the queues of both failed
        // requests were stopped.
        waitFor("queue stopped", () -> volleyThreads() == before);
    }

    private static void failsAndStays(MyCartActivity cart, View button, String message) {
        // Clearing toasts first keeps an earlier identical message from satisfying the wait.
        ShadowToast.reset();
        button.performClick();
        waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    /** Adds option i of a service page through ProductDetails, with the value typed when it takes one. */
    private static void addFromPage(String pageId, int i, String value) {
        // Each call opens a new ProductDetails for the page. A null value skips typing for options
        // that take none.
        ProductDetails page = follow(new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class)
                .putExtra("page_id", pageId), ProductDetails.class);
        LinearLayout options = (LinearLayout) page.findViewById(R.id.lay_options);
        // The options arrive from the server, so the i-th option must exist before it is used.
        waitFor("the options", () -> options.getChildCount() > i);
        if (value != null) {
            ((EditText) options.getChildAt(i).findViewById(R.id.edt_value)).setText(value);
        }
        // Resetting toasts makes the wait see this add's toast rather than one left by an earlier
        // add.
        ShadowToast.reset();
        options.getChildAt(i).findViewById(R.id.btn_add).performClick();
        waitFor("the cart's answer", () -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the cart as the user would, again until the server's answer shows this subtotal (updates may still be in flight). */
    private static MyCartActivity reopen(Intent toCart, String subtotal) {
        // Reopening repeats for up to 10 seconds; after that, the assert below fails and reports
        // the subtotal last shown.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The same intent is followed each time, giving a new cart activity that reloads from
            // the server.
            MyCartActivity cart = follow(toCart, MyCartActivity.class);
            // The progress bar disappearing marks the load as finished, so the subtotal read next
            // is the server's answer.
            waitFor("the cart", () -> cart.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
            if (text(cart, R.id.txt_subtotal).equals("Subtotal: \u20B9" + subtotal) || System.currentTimeMillis() > end) {
                assertEquals("Subtotal: \u20B9" + subtotal, text(cart, R.id.txt_subtotal));
                return cart;
            }
        }
    }

    /**
     * Lays the list out on every call so that view holders exist for the rows requested.
     */
    private static RecyclerView cartRows(MyCartActivity cart) {
        RecyclerView rv = (RecyclerView) cart.findViewById(R.id.cart_recycler_view);
        laidOut(rv);
        return rv;
    }

    /**
     * The row is looked up afresh each time, because a click can rebind the list and replace the
     * holder.
     */
    private static View row(MyCartActivity cart, int i) {
        return cartRows(cart).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String rowText(MyCartActivity cart, int i, int id) {
        return ((TextView) row(cart, i).findViewById(id)).getText().toString();
    }
}
