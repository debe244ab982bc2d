/*
 * Robolectric tests for the customer home screen, which fills a category grid, banner cards and a
 * slider with dots from one server answer. The tests check the screen as loaded from the stub
 * server, and that an unreachable server or a malformed answer shows an error layout. A retry then
 * reloads in place. The last test switches to My orders while the slider's timer is running, and
 * checks that the app does not crash and that the timer thread ends. Row helpers lay out a list
 * before reading a bound row.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavex.housecareglory.Fragments.MyOrdersFragment;
import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.Sub_Category_Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        freshServer();
    }

    /** The seeded customer signs in and sees the server's categories, banners and slider. */
    @Test
    public void customerSignsInAndSeesTheHomeScreenFromTheServer() {
        Intent signedIn = signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        // The baseline is taken after signIn but before the home screen opens, so the later wait
        // covers only the home screen's own requests.
        long before = volleyThreads();
        DashBordActivity home = follow(signedIn, DashBordActivity.class);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.dash_board_MENU_recycler_view);
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.dash_board_recycler_view);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.adsPagerCountDots);
        // The grid and the dots come from the same load, and waiting on both ensures the cards are
        // filled too.
        waitFor("the home screen's data", () -> grid.getAdapter().getItemCount() > 0 && dots.getChildCount() > 0);
        assertEquals("CLEANING", rowText(grid, 0, R.id.menu_item_MENU_name_dash_board));
        assertEquals("REPAIRS", rowText(grid, 1, R.id.menu_item_MENU_name_dash_board));
        assertEquals("PEST CONTROL", rowText(grid, 2, R.id.menu_item_MENU_name_dash_board));
        assertEquals(3, grid.getAdapter().getItemCount());
        // This view in the tile holds the category's image URL as its text, so the URL can be
        // compared directly.
        assertEquals("http://portal.example/admin/upload/category/cleaning.png", rowText(grid, 0, R.id.dash_MENU_imgurl));
        assertEquals("DEEP CLEANING WEEK", rowText(cards, 0, R.id.dash_board_text));
        assertEquals(2, cards.getAdapter().getItemCount());
        // The data yields two dots, the same count that the malformed-answer test checks after its
        // retry.
        assertEquals(2, dots.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.lay_error).getVisibility());
        waitFor("queue stopped", () -> volleyThreads() == before);
        // a tap on a category tile opens that category
        row(grid, 1).performClick();
        // Tile 1 is the second category, and its id is passed on as the Category_id extra.
        assertEquals("2", started(home, Sub_Category_Product.class).getStringExtra("Category_id"));
    }

    @Test
    public void serverErrorShowsTheErrorLayoutAndRetryReloads() {
        // With the server stopped before launch, the first load must fail.
        ShopServer.stop();
        DashBordActivity home = launch(DashBordActivity.class);
        View error = home.findViewById(R.id.lay_error);
        waitFor("the error layout", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.mainlay).getVisibility());
        // The error layout replaces the main layout, and the progress bar is hidden again after
        // the failure.
        assertEquals(View.GONE, home.findViewById(R.id.ProgressBar).getVisibility());
        ShopServer.start();
        click(home, R.id.btnRetry);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.dash_board_MENU_recycler_view);
        // A retry reloads the data in place, and the grid again holds the three seeded categories.
        waitFor("the categories after retry", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, home.findViewById(R.id.lay_error).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainlay).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity()); // reloaded in place
    }

    /** A malformed answer shows the error layout; retry loads once more, with one set of dots for a two-part answer. */
    @Test
    public void malformedAnswerShowsTheErrorLayoutAndRetryLoadsOnce() {
        String body = post("men_cats", "");
        // The real answer is cut at its last closing bracket and an object is opened, so "[A]"
        // becomes "[A,{".
        String head = body.substring(0, body.lastIndexOf(']')) + ",{";
        // The first answer ends the list with an empty object, which the screen treats as
        // malformed.
        ShopServer.answerOnce("men_cats", head + "}]");
        DashBordActivity home = launch(DashBordActivity.class);
        waitFor("the error layout", () -> home.findViewById(R.id.lay_error).getVisibility() == View.VISIBLE);
        // The second answer adds an object whose three arrays are empty, so it is well formed but
        // adds no items.
        ShopServer.answerOnce("men_cats", head + "\"category_menu_app\":[],\"dash_board_image\":[],\"home_slider\":[]}]");
        click(home, R.id.btnRetry);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.dash_board_MENU_recycler_view);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.adsPagerCountDots);
        waitFor("the home screen's data", () -> grid.getAdapter().getItemCount() > 0 && dots.getChildCount() > 0);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The counts match the plain answer, so the extra empty part adds no tiles and no second
        // set of dots.
        assertEquals(2, dots.getChildCount());
    }

    /** A slider tick that falls while the switch to My orders is pending is skipped, not thrown. */
    @Test
    public void sliderTickAfterSwitchingToMyOrdersDoesNotCrash() throws Exception {
        Intent signedIn = signIn(CUSTOMER, CUSTOMER_PASSWORD, DashBordActivity.class);
        // Timer threads are counted before the home screen starts its slider, so the last wait can
        // check that its thread ended.
        long timers = timerThreads();
        DashBordActivity home = follow(signedIn, DashBordActivity.class);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.adsPagerCountDots);
        waitFor("the slider", () -> dots.getChildCount() > 0);
        click(home, R.id.nav_orders);
        // This is a real sleep, because the slider's timer runs on its own thread; it lets the
        // timer fire while the switch is still queued on the main looper.
        Thread.sleep(2500);
        // Idling runs the queued fragment switch together with any slider updates posted to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyOrdersFragment);
        waitFor("the slider timer to end", () -> timerThreads() == timers);
    }

    private static long timerThreads() {
        // The name prefix is the default name java.util.Timer gives its threads, so only live
        // threads of such timers are counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    private static View row(RecyclerView rv, int i) {
        // Layout is needed first, because findViewHolderForAdapterPosition can return null for a
        // row that is not bound.
        laidOut(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String rowText(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }
}
