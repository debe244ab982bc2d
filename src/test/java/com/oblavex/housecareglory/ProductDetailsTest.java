/*
 * Drives the service page opened with a page_id extra: its text and option rows load from the
 * server, and each row's add button puts that row's value into the server cart. The first test
 * adds an area option on one page and a per-seat option on another, then checks the cart's
 * subtotal and row count. The second checks that an empty value is refused with a field error and
 * leaves the cart empty.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.MyCartActivity;
import com.oblavex.housecareglory.app.ProductDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    @Before
    public void setUp() {
        freshServer();
    }

    /** The page's text and options come from the server; a quantity and an area option go into the server cart. */
    @Test
    public void pageShowsItsOptionsAndAddsThemToTheCart() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        ProductDetails page = open("101");
        // The text arrives after the server answers, so the test waits until it contains a known
        // phrase.
        waitFor("the page text", () -> text(page, R.id.txt_page).contains("Kitchen, bathrooms and floors"));
        LinearLayout options = (LinearLayout) page.findViewById(R.id.lay_options);
        // Three option rows are expected; the third one is priced per square foot.
        waitFor("the options", () -> options.getChildCount() == 3);
        assertEquals("Floor scrubbing (per sq ft)", optionText(options.getChildAt(2), R.id.txt_option_name));
        // The 120 typed here is the area that the subtotal below multiplies by 3.50.
        add(options.getChildAt(2), "120");
        ProductDetails sofa = open("102");
        LinearLayout sofaOptions = (LinearLayout) sofa.findViewById(R.id.lay_options);
        waitFor("the options", () -> sofaOptions.getChildCount() == 3);
        assertEquals("Sofa shampoo (per seat)", optionText(sofaOptions.getChildAt(0), R.id.txt_option_name));
        add(sofaOptions.getChildAt(0), "3");
        click(sofa, R.id.btn_cart);
        MyCartActivity cart = follow(started(sofa, MyCartActivity.class), MyCartActivity.class);
        // The subtotal stays empty until the cart loads; it should come to 420.00 for the floor
        // plus 750.00 for the seats.
        waitFor("the cart", () -> text(cart, R.id.txt_subtotal).length() > 0);
        // 120 sq ft x 3.50 + 3 seats x 250.00
        assertEquals("Subtotal: \u20B91170.00", text(cart, R.id.txt_subtotal));
        RecyclerView rows = (RecyclerView) cart.findViewById(R.id.cart_recycler_view);
        // One row per option added, though the sofa row carries a quantity of 3.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void anAreaOptionWithoutAValueIsNotAdded() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        ProductDetails page = open("101");
        LinearLayout options = (LinearLayout) page.findViewById(R.id.lay_options);
        waitFor("the options", () -> options.getChildCount() == 3);
        // Presses add while the row's value field is still empty.
        options.getChildAt(2).findViewById(R.id.btn_add).performClick();
        assertEquals("Enter a value", ((EditText) options.getChildAt(2).findViewById(R.id.edt_value)).getError().toString());
        click(page, R.id.btn_cart);
        MyCartActivity cart = follow(started(page, MyCartActivity.class), MyCartActivity.class);
        View empty = cart.findViewById(R.id.lay_empty);
        waitFor("the empty cart", () -> empty.getVisibility() == View.VISIBLE);
        // With nothing in the cart the payment details stay hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.payment_details).getVisibility());
    }

    private static ProductDetails open(String pageId) {
        return follow(new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class)
                .putExtra("page_id", pageId), ProductDetails.class);
    }

    private static void add(View row, String value) {
        ((EditText) row.findViewById(R.id.edt_value)).setText(value);
        // The toast log is cleared first, so the wait below sees only this add's answer and not
        // one left by an earlier add.
        ShadowToast.reset();
        row.findViewById(R.id.btn_add).performClick();
        // The server's answer comes after the click, so the toast is awaited before its text is
        // checked.
        waitFor("the cart's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
    }

    private static String optionText(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
