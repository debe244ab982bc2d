/*
 * Checks the category flow against the stub server. The dashboard's category grid opens a
 * category's list of services, and a service row opens its page by page id. An empty category
 * shows the no-data layout, and a reused list row drops an image it no longer needs. Lists are
 * read through their adapters' getView, so rows are built on demand rather than found on screen.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.ProductDetails;
import com.oblavex.housecareglory.app.Sub_Category_Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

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
        // The dashboard grid loads three categories; position 1 is the Repairs tile.
        waitFor("the categories", () -> grid.getAdapter().getItemCount() == 3);
        laidOut(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Sub_Category_Product category = follow(started(home, Sub_Category_Product.class), Sub_Category_Product.class);
        ListView list = (ListView) category.findViewById(R.id.list);
        // Waits for the list to fill, then checks that it holds exactly two services.
        waitFor("the services", () -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Plumbing", title(list, 0));
        assertEquals("Electrical Repairs", title(list, 1));
        // The second service, Electrical Repairs, carries page id 202 into ProductDetails.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("202", started(category, ProductDetails.class).getStringExtra("page_id"));
    }

    @Test
    public void categoryWithoutServicesShowsTheNoDataLayout() {
        // The stub server has no services for category 9, so the list is hidden and the no-data
        // layout is shown.
        Sub_Category_Product category = follow(new Intent(RuntimeEnvironment.getApplication(), Sub_Category_Product.class)
                .putExtra("Category_id", "9"), Sub_Category_Product.class);
        View noData = category.findViewById(R.id.lay_no_data);
        waitFor("the no-data layout", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, category.findViewById(R.id.list).getVisibility());
    }

    /** A row reused for a service without an image link no longer shows the image of the service it held (an image no other test loads). */
    @Test
    public void reusedRowOfAServiceWithoutImageDropsTheOldImage() {
        // A one-off sub_category answer: the first service has an image name and the second has a
        // JSON null.
        ShopServer.answerOnce("sub_category", "{\"sub_category\":[{\"sub_category_id\":\"21\",\"sub_category_name\":\"Plumbing\","
                + "\"sub_category_image\":\"taps.png\",\"page_id\":\"201\"},{\"sub_category_id\":\"22\","
                + "\"sub_category_name\":\"Electrical Repairs\",\"sub_category_image\":null,\"page_id\":\"202\"}]}");
        Sub_Category_Product category = follow(new Intent(RuntimeEnvironment.getApplication(), Sub_Category_Product.class)
                .putExtra("Category_id", "2"), Sub_Category_Product.class);
        ListView list = (ListView) category.findViewById(R.id.list);
        waitFor("the services", () -> list.getAdapter().getCount() == 2);
        // The row built for position 0 is later passed back as convertView for position 1, as
        // ListView does when it recycles a row.
        View row = list.getAdapter().getView(0, null, list);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        BooleanSupplier showsImage = () -> thumbnail.getDrawable() instanceof GlideBitmapDrawable
                || thumbnail.getDrawable() instanceof TransitionDrawable;   // faded in over the placeholder
        // Waits until Glide has placed the first service's image in the thumbnail.
        waitFor("the image", showsImage);
        list.getAdapter().getView(1, row, list);
        // After rebinding for the service with the null image, neither drawable type may remain.
        assertFalse(showsImage.getAsBoolean());
    }

    private static String title(ListView list, int i) {
        // Builds a fresh row for position i in order to read its title.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString();
    }
}
