/*
 * Lists payment notifications, one row per item, showing the name, the amount and the notification
 * date exactly as the item returns them, with no currency sign or HTML parsing. The constructor
 * keeps the list and creates a DBController for the given context. RecyclerView inflates a row in
 * onCreateViewHolder and fills it in onBindViewHolder.
 */
package com.oblavex.housecareglory.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavex.housecareglory.Bean_Classes.NotificationItem;
import com.oblavex.housecareglory.DB_SqlLite.DBController;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;

public class UserNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<NotificationItem> mDataSet;
    private Context mContext;
    LinearLayout mainlay;
    Dialog dialog;
    DBController dbController;
    AutoCompleteTextView autoText;

    public UserNotificationAdapter(Context context, ArrayList<NotificationItem> data) {
        this.mDataSet = data;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        dbController = new DBController(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lay_notifivation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        final NotificationItem item = mDataSet.get(position);
        holder.name.setText(item.getName());
        // Unlike the order and payment lists, the amount is set as given, without a rupee sign.
        holder.tv_amount.setText(item.getAmount());
        holder.tv_notificationdate.setText(item.getPayment_notification_date());

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    /**
     * Each view is found through itemView in a field initializer, which runs after the superclass
     * constructor has stored the row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name = (TextView) itemView.findViewById(R.id.tv_pname);
        public TextView tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
        public TextView tv_notificationdate = (TextView) itemView.findViewById(R.id.tv_notificationdate);


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
