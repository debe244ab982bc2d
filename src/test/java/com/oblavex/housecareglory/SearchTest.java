/*
 * Covers the search screen and the local database behind its history. Typing asks the server for
 * suggestions shown in a drop-down; picking one opens that service's page and records the pick,
 * which the next search lists as a history row that fills the field when tapped. Other tests check
 * that the history lists the newest entry first, that a search with no picked suggestion opens
 * nothing, that speech results fill the field, and that a product viewed twice and a deleted wish
 * are stored as one row each.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavex.housecareglory.DB_SqlLite.DBController;
import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.ProductDetails;
import com.oblavex.housecareglory.app.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        freshServer();
    }

    /** Typing shows the server's suggestions; a pick opens its page and is kept in the history, whose tap fills the field. */
    @Test
    public void pickedSuggestionOpensItsPageAndIsRemembered() {
        // The dashboard is opened without signing in, and search is reached from its toolbar.
        DashBordActivity home = launch(DashBordActivity.class);
        click(home, R.id.search);
        Intent toSearch = started(home, SearchActivity.class);
        SearchActivity search = follow(toSearch, SearchActivity.class);
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.auto_search);
        type(search, R.id.auto_search, "clean");
        ListAdapter suggestions = field.getAdapter();
        // Suggestions come from the server after typing, so the adapter's count is awaited first.
        waitFor("the suggestions", () -> suggestions.getCount() > 0);
        assertEquals(2, suggestions.getCount());
        // Robolectric keeps the window's visibility GONE, so the drop-down is shown here as the device shows it
        field.showDropDown();
        // The latest popup window is the drop-down the field has just shown.
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView rows = dropDown.getListView();
        // The list must be laid out before getChildAt can return its rows.
        laidOut(rows);
        assertEquals("Sofa Cleaning", ((TextView) rows.getChildAt(1).findViewById(R.id.productName)).getText().toString());
        // Position 1 is Sofa Cleaning, and picking it must open page 102.
        dropDown.performItemClick(1);
        assertEquals("102", started(search, ProductDetails.class).getStringExtra("page_id"));
        // the next search shows it in the history; a tap puts it in the field
        SearchActivity again = follow(toSearch, SearchActivity.class);
        RecyclerView history = (RecyclerView) again.findViewById(R.id.rc_history);
        // Exactly one history row, the pick just made.
        assertEquals(1, history.getAdapter().getItemCount());
        laidOut(history);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Sofa Cleaning", text(again, R.id.auto_search));
    }

    /** The newest search heads the history; searching a text without picking a suggestion opens no page. */
    @Test
    public void historyIsNewestFirstAndAnUnpickedSearchOpensNothing() {
        DBController db = new DBController(RuntimeEnvironment.getApplication());
        // Two searches with day-month-year timestamps; the December one is later and must head the
        // list.
        db.insertSearch("Pest Control", "20-11-2026 10:00:00");
        db.insertSearch("Sofa Cleaning", "05-12-2026 09:00:00");
        SearchActivity search = launch(SearchActivity.class);
        RecyclerView history = laidOut((RecyclerView) search.findViewById(R.id.rc_history));
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Sofa Cleaning", text(search, R.id.auto_search));
        ((TextView) search.findViewById(R.id.auto_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("Please select a service from the list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spokenWordsFillTheField() {
        SearchActivity search = launch(SearchActivity.class);
        click(search, R.id.btnSpeak);
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The result below is handed back for this same request, so the screen's check of the
        // request code is exercised.
        assertEquals(100, asked.requestCode);
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("plumbing", "plum being")));
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        assertEquals("plumbing", text(search, R.id.auto_search));
    }

    /** Every table the local database writes to exists: a viewed product and a deleted wish are stored once each. */
    @Test
    public void localDatabaseKeepsViewedProductsAndDeletedWishes() {
        DBController db = new DBController(RuntimeEnvironment.getApplication());
        db.insertRecentlyViewed(102, "Sofa Cleaning", "499");
        // The same product inserted twice must still leave a single row.
        db.insertRecentlyViewed(102, "Sofa Cleaning", "499");
        db.insertToDelwish("102");
        assertEquals(1, db.countRow("select productid from myviewedproducts"));
        assertEquals(1, db.countRow("select productid from deletedwishlist"));
    }
}
