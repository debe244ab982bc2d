/*
 * Shows a list of ads as swipeable pages, each with its image loaded through Glide, and opens
 * Sub_Category_Product with the ad's category id when a page is tapped. The constructor stores the
 * shared ad list, and getCount and every page read it by position. instantiateItem builds a page,
 * adds it to the container and returns the view itself as the page key. isViewFromObject then
 * matches on that identity, and destroyItem removes the same view.
 */
package com.oblavex.housecareglory.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblavex.housecareglory.Bean_Classes.AdItem;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.Sub_Category_Product;

import java.util.ArrayList;

public class AdsPagerAdapter extends PagerAdapter
{
    private Context mContext;
LayoutInflater mLayoutInflater;
    ArrayList<AdItem> adslist;
    /**
     * The list is kept as given, not copied, so changes to it show up in getCount and later pages.
     */
    public AdsPagerAdapter(Context context,ArrayList<AdItem> list ){
        mContext=context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adslist=list;
    }


    @Override
    public int getCount() {
        return adslist.size();
    }
    @Override
    public boolean isViewFromObject(View v, Object object) {
        // The object is the view returned by instantiateItem, so an identity check is enough.
        return v==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Passing false keeps the view unattached, because it is added once, explicitly, further
        // down.
        View itemView = mLayoutInflater.inflate(R.layout.lay_ads, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        WindowManager wmanager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int height, width;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wmanager.getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        System.out.println("height==" + height);
        System.out.println("width==" + width);

        System.out.println("-"+adslist.get(position).toString());
        // The placeholder shows while the image loads, and the error drawable replaces it if the
        // load fails.
        Glide.with(mContext).load(adslist.get(position).getImage_name()).placeholder(R.mipmap.ic_launcher_cir).error(R.drawable.defgall).into(imageView);
        container.addView(itemView);
        // position is final, so the click reads whatever ad sits at that index when it fires, not
        // when the page was built.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, Sub_Category_Product.class);
                intent.putExtra("Category_id",adslist.get(position).getCategory_id().toString());
                mContext.startActivity(intent);

            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view added in instantiateItem, so removing it undoes that addView.
        container.removeView((View) object);
    }
}
