/*
 * Shows each of the user's orders as a card with the product name, date, grand total, status, paid
 * and remaining amounts, and a pay action that opens the payment screen. The constructor reads the
 * stored user id, email and mobile from the default shared preferences. If both email and mobile
 * are empty, it starts the profile update screen. RecyclerView calls onCreateViewHolder to inflate
 * one order row and onBindViewHolder to fill it for a position. The pay button and its section are
 * shown or hidden from each order's status and bill amount.
 */
package com.oblavex.housecareglory.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavex.housecareglory.Bean_Classes.OrderItem;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.ProductPayment;
import com.oblavex.housecareglory.app.UpdateProfile;

import java.text.NumberFormat;
import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<OrderItem> mDataSet;
    private Context mContext;
    NumberFormat nf;
    SharedPreferences prefs;
    int FONEPAISAPG_RET_CODE = 1;
    String userID  = "";
    String UEMAIL ="";
    String UMOBILE_FIRST = "";


    /**
     * The profile check runs on every construction, so each new adapter built while email and
     * mobile are both still empty starts the profile screen again.
     */
    public OrderListAdapter(Context context, ArrayList<OrderItem> data) {
        this.mDataSet = data;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        userID = prefs.getString("user_id","");
        UEMAIL = prefs.getString("email","");
        UMOBILE_FIRST = prefs.getString("mobile","");
        // Without any contact details, ask the user to complete the profile first
        if (UEMAIL.isEmpty() && UMOBILE_FIRST.isEmpty()){
            context.startActivity(new Intent(context, UpdateProfile.class));
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lay_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        // Status and bill amount are compared with equals below, so a null from either getter
        // throws during binding.
        final OrderItem item = mDataSet.get(position);
        String status = item.getStatus();
        String bill_payment_amount = item.getBill_payment_amount();
        holder.orderid.setText(Html.fromHtml(item.getProduct_name()));
        holder.date.setText(Html.fromHtml(item.getDate()));
        // Joining the rupee sign with the parsed HTML makes a plain String, so entities are
        // decoded but any styling from the markup is dropped.
        holder.gtotal.setText("\u20B9" + Html.fromHtml(item.getGrand_total()));
        holder.tv_status.setText(item.getStatus());
        // Holders are recycled, so the listener is set again on every bind; it captures this
        // position's item, and every tap sends that order's ids and amounts as extras.
        holder.txt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ProductPayment.class);
                intent.putExtra("order_id", item.getOrder_id());
                intent.putExtra("order_detail_id", item.getOrder_detail_id());
                intent.putExtra("product_id", item.getProduct_id());
                intent.putExtra("Paid", item.getPaid());
                intent.putExtra("Unpaid", item.getUnpaid());
                intent.putExtra("Grand_total", item.getGrand_total());
                mContext.startActivity(intent);
            }
        });
        // Only the exact string "Completed" hides the pay section; any other status shows it. Both
        // branches set visibility so a recycled row never keeps the state of the order it showed
        // before.
        if (status.equals("Completed")){
            holder.lay_pay.setVisibility(View.GONE);
        }else{
            holder.lay_pay.setVisibility(View.VISIBLE);
        }
        // This is a plain string comparison: "0.00" shows "Your work is not assigned" and hides
        // the pay button, while "1500.00", or even "0", shows the amount and the button.
        if (!bill_payment_amount.equals("0.00")) {
            holder.bill_payment_amount.setText(Html.fromHtml(item.getBill_payment_amount()));
            holder.txt_pay.setVisibility(View.VISIBLE);
        }else{
            holder.bill_payment_amount.setText("Your work is not assigned");
            holder.txt_pay.setVisibility(View.GONE);
        }
        holder.tv_paid_amount.setText("\u20B9" + Html.fromHtml(item.getPaid()));
        if (!item.getUnpaid().isEmpty()) {
            holder.tv_remaining_amount.setText("\u20B9" + item.getUnpaid());
        }else{
            holder.tv_remaining_amount.setText("\u20B9" + item.getUnpaid());
        }
   }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }



    /**
     * The field initializers run after super(itemView) returns, so itemView is already set when
     * each findViewById lookup runs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        LinearLayout lay_admin;
        public TextView orderid = (TextView) itemView.findViewById(R.id.tv_orderid);
        public TextView date = (TextView) itemView.findViewById(R.id.tv_date);
        public TextView gtotal = (TextView) itemView.findViewById(R.id.tv_gtotal);
        public TextView tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        LinearLayout mainlay = (LinearLayout) itemView.findViewById(R.id.main_lay);
        public TextView tv_paid_amount = (TextView) itemView.findViewById(R.id.tv_paid_amount);
        public TextView tv_remaining_amount = (TextView) itemView.findViewById(R.id.tv_remaining_amount);
        public TextView txt_pay = (TextView) itemView.findViewById(R.id.txt_pay);
        public TextView bill_payment_amount = (TextView) itemView.findViewById(R.id.bill_payment_amount);
        LinearLayout lay_pay = (LinearLayout) itemView.findViewById(R.id.lay_pay);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
