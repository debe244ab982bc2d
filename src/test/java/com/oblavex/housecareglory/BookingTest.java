/*
 * Drives the customer's checkout from start to finish in Robolectric against the stub shop server.
 * A cart is filled by posting to the server, and the details screen reached from the cart is
 * edited and saved. The delivery screen then books a date and time. Each test begins from
 * freshServer() in setUp, so the same seeded customer, products and orders are there on every run.
 * checkout() and pickDateAndTime() hold the shared steps. The tests check what the server kept by
 * reopening screens or posting to it directly, and they check refusals through toasts, field
 * errors and the lack of a started activity.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.DeliveryProduct;
import com.oblavex.housecareglory.app.MyCartActivity;
import com.oblavex.housecareglory.app.UpdateProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;


/** Confirms the details from the cart's checkout and books a date and time; the order shows in My orders. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void checkoutConfirmsDetailsBooksAndTheOrderShowsInMyOrders() throws Exception {
        // The pincode comes already filled from the customer's saved details. The city and
        // password are typed here, and the saved city is checked again at the end.
        UpdateProfile profile = checkout();
        assertEquals("411001", text(profile, R.id.ed_pincode));
        type(profile, R.id.ed_city, "Mumbai");
        type(profile, R.id.ed_password, CUSTOMER_PASSWORD);
        click(profile, R.id.btnUpdate);
        // Updating the details leads on to the delivery screen, which shows the subtotal carried
        // over from the cart: 3 seats x 250.00 = 750.00.
        DeliveryProduct delivery = follow(started(profile, DeliveryProduct.class), DeliveryProduct.class);
        assertEquals("Subtotal: \u20B9750.00", text(delivery, R.id.txt_subtotal));
        pickDateAndTime(delivery);
        // The picker's zero-based month 4 shows as 05 in the date text.
        assertEquals("2030-05-09", text(delivery, R.id.txt_date));
        assertEquals("14:30", text(delivery, R.id.txt_time));
        click(delivery, R.id.btn_book);
        // Booking moves to the dashboard and shows a success toast.
        DashBordActivity dash = follow(started(delivery, DashBordActivity.class), DashBordActivity.class);
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast());

        click(dash, R.id.nav_orders);
        // A one-element array lets the lambda store the view it finds, because a lambda can only
        // capture effectively final locals.
        RecyclerView[] rv = new RecyclerView[1];
        // Waits until the orders screen is shown and its list holds two orders; the new booking is
        // read at position 1.
        waitFor("my orders", () -> (rv[0] = (RecyclerView) dash.findViewById(R.id.my_order_recycler_view)) != null
                && rv[0].getAdapter().getItemCount() == 2);
        // The list is laid out first because findViewHolderForAdapterPosition returns null for a
        // row that has not been laid out.
        laidOut(rv[0]);
        View row = rv[0].findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sofa shampoo (per seat)", text(row, R.id.tv_orderid));
        assertEquals("2030-05-09", text(row, R.id.tv_date));
        assertEquals("\u20B9750.00", text(row, R.id.tv_gtotal));
        assertEquals("Pending", text(row, R.id.tv_status));

        // After booking, the cart is empty on the server and the city typed earlier has been
        // saved, so freshly launched screens show both.
        MyCartActivity emptied = launch(MyCartActivity.class);
        waitFor("the emptied cart", () -> emptied.findViewById(R.id.lay_empty).getVisibility() == View.VISIBLE);
        UpdateProfile saved = launch(UpdateProfile.class);
        waitFor("the saved details", () -> text(saved, R.id.ed_city).equals("Mumbai"));
    }

    /**
     * Walks through each refusal in turn: an empty name and mobile, a malformed email and pincode,
     * a missing password, a missing state, booking with no date, and booking against a cart that
     * was emptied on the server.
     */
    @Test
    public void missingDetailsDateOrCartAreRefused() throws Exception {
        UpdateProfile profile = checkout();
        type(profile, R.id.ed_username, "");
        type(profile, R.id.ed_mobile, "");
        // The empty fields get errors on their TextInputLayouts, and no activity starts.
        click(profile, R.id.btnUpdate);
        assertEquals("Outlet Name is empty", ((TextInputLayout) profile.findViewById(R.id.username_msg)).getError().toString());
        assertEquals("Enter Proper Mobile Number", ((TextInputLayout) profile.findViewById(R.id.mobile_msg)).getError().toString());
        assertNull(shadowOf(profile).getNextStartedActivity());

        type(profile, R.id.ed_username, "Asha Customer");
        type(profile, R.id.ed_mobile, "9876543210");
        // a bad email and pincode, then no password, then no state: each is refused before anything is sent
        type(profile, R.id.ed_email, "asha@example");
        type(profile, R.id.ed_pincode, "41100");
        click(profile, R.id.btnUpdate);
        // The progress bar staying GONE shows that no request was sent. 'asha@example' has no dot
        // after the @, and '41100' is one digit short of the six in '411001'.
        View progress = profile.findViewById(R.id.ProgressBar);
        assertEquals(View.GONE, progress.getVisibility());
        type(profile, R.id.ed_email, CUSTOMER);
        type(profile, R.id.ed_pincode, "411001");
        click(profile, R.id.btnUpdate);
        // With the email and pincode fixed but the password still empty, nothing is sent either.
        assertEquals(View.GONE, progress.getVisibility());
        type(profile, R.id.ed_password, CUSTOMER_PASSWORD);
        Spinner state = (Spinner) profile.findViewById(R.id.stateSpinner);
        // The chosen state is kept so it can be restored after position 0, the placeholder, has
        // been tested.
        int picked = state.getSelectedItemPosition();
        state.setSelection(0);
        click(profile, R.id.btnUpdate);
        assertEquals("Please select State", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        state.setSelection(picked);
        click(profile, R.id.btnUpdate);
        DeliveryProduct delivery = follow(started(profile, DeliveryProduct.class), DeliveryProduct.class);
        // Booking before a date and time are picked is refused at once with a toast.
        click(delivery, R.id.btn_book);
        assertEquals("Select date and time", ShadowToast.getTextOfLatestToast());
        // the cart is emptied elsewhere (another device) before the booking
        assertEquals("success", post("remove_cart_item", "user_id=1&product_id=1004"));
        pickDateAndTime(delivery);
        click(delivery, R.id.btn_book);
        // This time the booking reaches the server, which refuses the emptied cart; the screen
        // stays and no dashboard starts.
        waitFor("the refusal", () -> "Order could not be placed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(delivery).getNextStartedActivity());
    }

    /** Unreadable answers to loading or saving the details are told; each request's queue stops once answered. */
    @Test
    public void unreadableDetailsOrUpdateAnswersAreTold() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        // Records the Volley thread count before any request, so that each failure can be shown to
        // stop its queue when the count returns to this value.
        long before = volleyThreads();
        // Only the next user_detail call gets the unreadable answer, so the second launch below
        // loads normally.
        ShopServer.answerOnce("user_detail", "garbage");
        launch(UpdateProfile.class);
        waitFor("the load failure", () -> "Could not load your details".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("queue stopped", () -> volleyThreads() == before);
        UpdateProfile profile = launch(UpdateProfile.class);
        waitFor("the user's details", () -> text(profile, R.id.ed_username).equals("Asha Customer"));
        type(profile, R.id.ed_password, CUSTOMER_PASSWORD);
        // Only this update_user call gets the unreadable answer.
        ShopServer.answerOnce("update_user", "garbage");
        click(profile, R.id.btnUpdate);
        waitFor("the update failure", () -> "User Update was unsuccessfull".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("queues stopped", () -> volleyThreads() == before);
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /** A user the server keeps without a state gets the details with the placeholder left to pick. */
    @Test
    public void userWithoutStateGetsThePlaceholder() {
        // Registers a user without a state field; the stub answers with the new id 3.
        assertEquals("UserId=3", post("user_registration", "full_name=Neha+New&address=1+Lane&password=pass123"
                + "&email=neha%40example.com&city=Pune&pincode=411002&mobile=9000000001"));
        signIn("neha@example.com", "pass123", DashBordActivity.class);
        UpdateProfile profile = launch(UpdateProfile.class);
        waitFor("the user's details", () -> text(profile, R.id.ed_username).equals("Neha New"));
        // Position 0 of the state spinner is the placeholder that the booking test refuses.
        assertEquals(0, ((Spinner) profile.findViewById(R.id.stateSpinner)).getSelectedItemPosition());
    }

    /** Signs in, puts 3 sofa seats (750.00) in the cart, checks out and waits for the loaded details. */
    private static UpdateProfile checkout() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        // The cart is filled by a direct post rather than through the UI: product 1004 is the sofa
        // seat, with quantity 3.
        assertEquals("success", post("add_to_cart", "user_id=1&product_id=1004&quantity=3&area=0"));
        MyCartActivity cart = launch(MyCartActivity.class);
        waitFor("the cart", () -> text(cart, R.id.txt_subtotal).contains("750.00"));
        click(cart, R.id.btn_checkout);
        // Checkout must open UpdateProfile, which loads the customer's details from the server
        // before it can be used.
        UpdateProfile profile = follow(started(cart, UpdateProfile.class), UpdateProfile.class);
        waitFor("the user's details", () -> text(profile, R.id.ed_username).equals("Asha Customer"));
        return profile;
    }

    /** 9 May 2030, 14:30 through the date and time pickers. */
    private static void pickDateAndTime(DeliveryProduct delivery) {
        click(delivery, R.id.txt_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so 4 is May.
        date.updateDate(2030, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's callback, so the date text is set
        // before the time is picked.
        shadowOf(Looper.getMainLooper()).idle();
        click(delivery, R.id.txt_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
