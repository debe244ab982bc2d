/*
 * Fills dashboard cards, each with an uppercased category name, an image loaded through Glide and
 * a text holding the image link. Tapping a card opens the sub-category product screen and passes
 * the card's category id as an extra.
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
import com.oblavex.housecareglory.Bean_Classes.Dash_Board_Card_Item;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.Sub_Category_Product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DashBoardCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Dash_Board_Card_Item> mDataSet;
    private LayoutInflater inflater;


    /**
     * The list is kept by reference, so the count and the cards follow any changes the caller
     * makes to it.
     */
    public DashBoardCardAdapter(Context mContext, ArrayList<Dash_Board_Card_Item> mDataSet) {
        this.mDataSet = mDataSet;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating the layout
        View view = inflater.inflate(R.layout.lay_dash_board_card, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        ViewHolder holderCart = (ViewHolder) holder;
        final Dash_Board_Card_Item item = mDataSet.get(position);

        // Html.fromHtml drops tags and decodes entities before upper-casing, so a name written
        // with &amp; shows an ampersand.
        holderCart.onlineimageName.setText(Html.fromHtml(item.getOnlineImageName()).toString().toUpperCase());
        holderCart.imagenameurl.setText(Html.fromHtml(item.getOnImageUrl()));
        // The image is loaded when the name, not the image link, is non-empty. In that case the
        // link text is replaced by the raw link string; with an empty name, the link text is
        // cleared.
        if (item.getOnlineImageName().toString().length() > 0)
        {

            holderCart.imagenameurl.setText(item.getOnImageUrl().toString());

            Glide.with(mContext)
                    .load(item.getOnlineImage())
                    .placeholder(R.mipmap.ic_launcher_cir)
                    .error(R.mipmap.ic_launcher_cir)
                    .override(200,200)
                    .into(holderCart.onlineimage);

        } else {
            holderCart.imagenameurl.setText("");
        }

// The listener captures this position's item, so a recycled card opens the category it currently
// shows.
holderCart.main_dash_baord_lay.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, Sub_Category_Product.class);
        // The category id is sent as a string extra under the key Category_id. Calling toString on
        // it needs the id to be non-null.
        intent.putExtra("Category_id",item.getCategory_id().toString());
        mContext.startActivity(intent);
    }
});
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();

    }


    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView onlineimageName;
        ImageView onlineimage;

        TextView imagenameurl;

        LinearLayout main_dash_baord_lay;

        public ViewHolder(final View itemView) {
            super(itemView);
            onlineimage = (ImageView) itemView.findViewById(R.id.dash_board_image);
            onlineimageName = (TextView) itemView.findViewById(R.id.dash_board_text);

            imagenameurl =  (TextView) itemView.findViewById(R.id.dash_imgurl);

main_dash_baord_lay=(LinearLayout) itemView.findViewById(R.id.main_dash_baord_lay);



        }
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern in the default locale and
     * time zone. A new formatter is built on each call, and an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String getToday(String format) {

        Date date = new Date();
        return new SimpleDateFormat(format).format(date);
    }
}
