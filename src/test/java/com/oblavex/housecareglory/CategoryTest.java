package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.ProductDetails;
import com.oblavex.housecareglory.app.Sub_Category_Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() {
        freshServer();
    }

    /** A tap on the Repairs tile lists that category's services; a tap on one opens its page. */
    @Test
    public void categoryTileListsItsServicesAndOpensOne() {
        DashBordActivity home = launch(DashBordActivity.class);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.dash_board_MENU_recycler_view);
        waitFor("the categories", () -> grid.getAdapter().getItemCount() == 3);
        laidOut(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Sub_Category_Product category = follow(started(home, Sub_Category_Product.class), Sub_Category_Product.class);
        ListView list = (ListView) category.findViewById(R.id.list);
        waitFor("the services", () -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Plumbing", title(list, 0));
        assertEquals("Electrical Repairs", title(list, 1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("202", started(category, ProductDetails.class).getStringExtra("page_id"));
    }

    @Test
    public void categoryWithoutServicesShowsTheNoDataLayout() {
        Sub_Category_Product category = follow(new Intent(RuntimeEnvironment.getApplication(), Sub_Category_Product.class)
                .putExtra("Category_id", "9"), Sub_Category_Product.class);
        View noData = category.findViewById(R.id.lay_no_data);
        waitFor("the no-data layout", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, category.findViewById(R.id.list).getVisibility());
    }

    private static String title(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString();
    }
}
