/*
 * Shows dashboard menu categories in a RecyclerView, one row per Dash_Board_MENU_ITEM in the list
 * given to the constructor. onCreateViewHolder inflates the row layout and caches its views in
 * ViewHolder. onBindViewHolder then fills the category name, loads the image with Glide, and sets
 * a click on the row layout that opens Sub_Category_Product with the row's category id in the
 * "Category_id" extra. The list is held by reference, not copied, so its size drives getItemCount.
 */
package com.oblavex.housecareglory.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblavex.housecareglory.Bean_Classes.Dash_Board_MENU_ITEM;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.Sub_Category_Product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DashBoardMENUAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Dash_Board_MENU_ITEM> mDataSet;
    private Context mContext;
    private LayoutInflater inflater;


    public DashBoardMENUAdapter(Context context, ArrayList<Dash_Board_MENU_ITEM> dataSet) {
        super();

        this.mDataSet = dataSet;
        mContext = context;
        // Built once from the constructor's context and reused for every row inflated in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * Looks up the row's child views once per inflated row, so later binds of a recycled row skip
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView onlineimage;

        TextView onlineimageName, imagenameurl, menuoffer;
        LinearLayout menu_dash_baord_lay;

        public ViewHolder(View v) {
            super(v);
            onlineimage = (ImageView) v.findViewById(R.id.dash_board_MENU_image);
            onlineimageName = (TextView) v.findViewById(R.id.menu_item_MENU_name_dash_board);
            imagenameurl = (TextView) v.findViewById(R.id.dash_MENU_imgurl);
            menu_dash_baord_lay = (LinearLayout) v.findViewById(R.id.lay_menu_dash_board);


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false keeps the row's layout params while leaving
        // attachment to the RecyclerView.
        View view = inflater.inflate(R.layout.lay_menu_dash_board, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mainHolder = (ViewHolder) holder;
        final Dash_Board_MENU_ITEM item = mDataSet.get(position);
        // The name is HTML-decoded, turned into a plain string and uppercased, so "Floor &amp;
        // Tiles" becomes "FLOOR & TILES".
        mainHolder.onlineimageName.setText(Html.fromHtml(item.getCategory_name()).toString().toUpperCase());
        // This HTML-decoded text never stays on screen, because both branches below overwrite
        // imagenameurl.
        mainHolder.imagenameurl.setText(Html.fromHtml(item.getOnImageUrl()));
        // Glide runs only when the image name is non-empty; if it is empty, the URL text is
        // cleared and the ImageView is not touched.
        if (item.getOnlineImageName().toString().length() > 0) {
            mainHolder.imagenameurl.setText(item.getOnImageUrl().toString());
            // Loads from getOnlineImage, not from the URL text, and shows the launcher icon while
            // loading and on failure, resized to 200x200.
            Glide.with(mContext).load(item.getOnlineImage()).placeholder(R.mipmap.ic_launcher_cir).error(R.mipmap.ic_launcher_cir).override(200, 200).into(mainHolder.onlineimage);

        } else {
            mainHolder.imagenameurl.setText("");

        }

        mainHolder.menu_dash_baord_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is read from the list at click time, using the position captured when the
                // row was bound.
                String currentcategory = mDataSet.get(position).getCategory_id().toString();

                System.out.println("ADAPTERCAt" + currentcategory);
                Intent in = new Intent(mContext, Sub_Category_Product.class);
                in.putExtra("Category_id", currentcategory);
                mContext.startActivity(in);

            }
        });


    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Formats the current moment with the given SimpleDateFormat pattern in the device's default
     * locale and time zone; "yyyy-MM-dd", for example, yields today's date.
     */
    public static String getToday(String format) {
        Date date = new Date();
        return new SimpleDateFormat(format).format(date);
    }


}
