/*
 * Backs a list view of sub-category entries, with one row per item showing a thumbnail, the
 * category name and the category id. Rows are inflated only when the list has none to recycle. The
 * thumbnail is either loaded through Glide or reset to the app icon.
 */
package com.oblavex.housecareglory.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblavex.housecareglory.Bean_Classes.SubCatProductItem;
import com.oblavex.housecareglory.R;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SubCatProductItem> productItems;

    /**
     * Keeps the given list itself rather than a copy, so the count and the rows follow any changes
     * made to it.
     */
    public CustomListAdapter(Activity activity, List<SubCatProductItem> homescreenItems) {
        this.activity = activity;
        this.productItems = homescreenItems;
    }

    @Override
    public int getCount() {
        return productItems.size();
    }

    @Override
    public Object getItem(int location) {
        return productItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id names a place in the list, not a category.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The inflater is fetched from the activity on the first call and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is refilled in place. Its views are looked up again on every call, since
        // no holder is kept.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row, null);
        ImageView thumbNail = (ImageView) convertView
                .findViewById(R.id.thumbnail);
        TextView title = (TextView) convertView
                .findViewById(R.id.title);

        TextView product_id = (TextView) convertView
                .findViewById(R.id.prod_id);


        // getting the item for the row
        SubCatProductItem m = productItems.get(position);

        // title
        title.setText(m.getCategory_name());
        product_id.setText(m.getCategory_id());

        // load the image only when an image link is given
        if (m.getOnlineImage().toString().length() > 0)
        {

            System.out.println("OnlineImageNAme" + m.getOnlineImage().toString());


            // Glide shows the placeholder while loading and the same icon on failure, and it
            // decodes the image at 200 by 200 pixels.
            Glide.with(activity)
                    .load(m.getOnlineImage())
                    .placeholder(R.mipmap.ic_launcher_cir)
                    .error(R.mipmap.ic_launcher_cir)
                    .override(200,200)
                    .into(thumbNail);
        }
        else
        {
            // a reused row drops the image (or the load) of the item it held and shows the placeholder
            Glide.clear(thumbNail);
            thumbNail.setImageResource(R.mipmap.ic_launcher_cir);
        }
        return convertView;
    }
}
