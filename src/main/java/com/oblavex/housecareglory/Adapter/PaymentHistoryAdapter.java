/*
 * Lists past payments, one row per item, showing the amount with a rupee sign and the payment
 * date. The constructor keeps the list and reads the stored user id into uid. The static getToday
 * formats the current time with a caller-supplied pattern.
 */
package com.oblavex.housecareglory.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavex.housecareglory.Bean_Classes.PaymentHistoryItem;
import com.oblavex.housecareglory.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<PaymentHistoryItem> mDataSet;
    private Context mContext;
    SharedPreferences prefs;
    String uid;

    public PaymentHistoryAdapter(Context context, ArrayList<PaymentHistoryItem> data) {
        this.mDataSet = data;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        uid = PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_id", "");

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lay_payment_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        // Each row only reads the item at its position; the adapter keeps no other per-row state.
        final PaymentHistoryItem item = mDataSet.get(position);

        // Prepending the rupee sign turns the parsed HTML amount into plain text.
        holder.tv_amount_his.setText("\u20B9" + Html.fromHtml(item.getAmount()));
        holder.tv_date_his.setText(Html.fromHtml(item.getDate()));

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    /**
     * The lookups run after the superclass constructor has stored itemView, so the views come from
     * the row being created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        TextView tv_amount_his = (TextView) itemView.findViewById(R.id.tv_amount_his);
        TextView tv_date_his = (TextView) itemView.findViewById(R.id.tv_date_his);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Uses the default locale and time zone. A pattern such as "yyyy-MM-dd" yields the current day
     * in year-month-day form. An invalid pattern makes SimpleDateFormat throw
     * IllegalArgumentException.
     */
    public static String getToday(String format) {
        Date date = new Date();
        return new SimpleDateFormat(format).format(date);
    }
}
