/*
 * Lists an employee's tasks, one row per EmployeeDashBoardItem, showing the user, the task name,
 * the address, and the date and time. The constructor reads the signed-in user's id from the
 * default SharedPreferences once. Each row's edit button opens EmployeeEditProductDetials with the
 * row's order detail, order and product ids plus that employee id. The list is only read here and
 * never changed.
 */
package com.oblavex.housecareglory.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavex.housecareglory.Bean_Classes.EmployeeDashBoardItem;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.EmployeeEditProductDetials;

import java.util.ArrayList;

public class EmployeeDashBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<EmployeeDashBoardItem> mDataSet;
    private Context mContext;
    private LayoutInflater inflater;
    SharedPreferences prefs;
    /**
     * Filled once in the constructor from the "user_id" preference, staying empty when that key is
     * absent; later preference changes don't reach an existing adapter.
     */
    String userID = "";


    public EmployeeDashBoardAdapter(Context context, ArrayList<EmployeeDashBoardItem> dataSet) {
        super();
        this.mDataSet = dataSet;
        mContext = context;
        inflater = LayoutInflater.from(mContext);


        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        userID = prefs.getString("user_id", "");
        System.out.println("EMPIDID" + userID);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Java runs field initializers right after super(v) in the constructor, so itemView is
         * already set when these lookups run.
         */
        public TextView txt_order_Username = (TextView) itemView.findViewById(R.id.txt_order_Username);
        public TextView txt_order_name = (TextView) itemView.findViewById(
                R.id.txt_order_name);
        public TextView txt_order_datetime = (TextView) itemView.findViewById(
                R.id.txt_order_datetime);
        public TextView txt_address = (TextView) itemView.findViewById(
                R.id.txt_address);
        Button edittask = (Button) itemView.findViewById(R.id.edittask);
        LinearLayout mainlay;

        public ViewHolder(View v) {
            super(v);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.lay_employee_dashboard, parent,
                false);
        ViewHolder vh = new ViewHolder(view);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder mainHolder = (ViewHolder) holder;

        final EmployeeDashBoardItem item = mDataSet.get(position);

        // Each label starts with a space, and the date and time share one TextView on two lines: "
        // Date: d" then " Time: t".
        mainHolder.txt_order_Username.setText(" Username: "
                + item.getUser_id());
        mainHolder.txt_order_name.setText(" Task: "
                + item.getFld_contain_name());
        mainHolder.txt_address.setText(item
                .getAddress());
        mainHolder.txt_order_datetime.setText(" Date: " + item.getDate()
                + "\n Time: " + item.getTime());

        // The listener captures the item bound to this row, so the ids sent come from that object
        // rather than a fresh lookup by position.
        mainHolder.edittask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent in = new Intent(mContext, EmployeeEditProductDetials.class);
                in.putExtra("order_detail_id",item.getOrder_detail_id());
                in.putExtra("order_id", item.getOrder_id());
                in.putExtra("product_id",  item.getProduct_id());
                // The employee id comes from preferences, not from the item, so every row sends
                // the same value.
                in.putExtra("employee_id", userID);
                mContext.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

}
