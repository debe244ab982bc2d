/*
 * Shows new tasks offered to the signed-in employee, each with accept and reject buttons. Both
 * buttons call AcceptOrder, which POSTs the employee id, order id, accept flag and order detail id
 * through Volley. If the reply body is exactly "success", the row is removed, a toast confirms the
 * result, and the hosting EmployeeNewTaskActivity is finished and restarted with its own intent,
 * with no transition animation, so the screen reloads. Any other reply, or a network error, only
 * shows a failure toast. Context must be an EmployeeNewTaskActivity, since the success path casts
 * it to that class.
 */
package com.oblavex.housecareglory.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Bean_Classes.NewTaskDetailsItem;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.EmployeeNewTaskActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmployeeNewTaskOrder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NewTaskDetailsItem> mDataSet;
    private Context mContext;
    private LayoutInflater inflater;
    SharedPreferences prefs;
    /**
     * Read once from the "user_id" preference in the constructor (empty if absent) and sent as
     * employee_id for every accept or reject.
     */
    String userID = "";


    public EmployeeNewTaskOrder(Context context, ArrayList<NewTaskDetailsItem> dataSet) {
        super();
        this.mDataSet = dataSet;
        mContext = context;
        inflater = LayoutInflater.from(mContext);


        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        userID = prefs.getString("user_id", "");
        System.out.println("EMPIDID" + userID);

    }

    /**
     * Field initializers run after super(v), so itemView is set before these findViewById calls;
     * mainlay is never looked up.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_order_Username = (TextView) itemView.findViewById(R.id.txt_order_Username);
        public TextView txt_order_name = (TextView) itemView.findViewById(
                R.id.txt_order_name);
        public TextView txt_order_datetime = (TextView) itemView.findViewById(
                R.id.txt_order_datetime);
        public TextView txt_address = (TextView) itemView.findViewById(
                R.id.txt_address);
        public TextView txt_accept = (TextView) itemView.findViewById(
                R.id.txt_accept);
        public TextView txt_reject = (TextView) itemView.findViewById(
                R.id.txt_reject);
        LinearLayout mainlay;

        public ViewHolder(View v) {
            super(v);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.lay_employee_order_details, parent,
                false);
        ViewHolder vh = new ViewHolder(view);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder mainHolder = (ViewHolder) holder;

        // The item is captured by the click listeners below; only the position goes back to
        // AcceptOrder for removing the row.
        final NewTaskDetailsItem item = mDataSet.get(position);

        mainHolder.txt_order_Username.setText(" Username: "
                + item.getUser_id());
        mainHolder.txt_order_name.setText(" Task: "
                + item.getFld_contain_name());
        mainHolder.txt_address.setText(item
                .getAddress());
        mainHolder.txt_order_datetime.setText(" Date: " + item.getDate()
                + "\n Time: " + item.getTime());

        // Accept sends status "1" and reject sends "0"; both go through the same request, so the
        // server tells them apart only by is_work_accept.
        mainHolder.txt_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString on the order id means a null id throws here before any request is made.
                String orderid = item.getOrder_id().toString();

                AcceptOrder(userID, orderid, "1",item.getOrder_detail_id(), position);

            }
        });

        mainHolder.txt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String orderid = item.getOrder_id().toString();
                AcceptOrder(userID, orderid, "0",item.getOrder_detail_id(), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Sends one accept or reject for a single order detail. status is "1" to accept, and any other
     * value is reported as a reject in the toast. position is the row to drop from the list when
     * the server replies with success.
     */
    public void AcceptOrder(final String UserId, final String OrderId, final String status, final String order_detail_id, final int position) {

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://app.example/admin/admin/employee_work_operation",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("employee_work_operation response=" + response);
                        // matches tests the whole trimmed body against the pattern, so "
                        // success\n" passes and "success!" or "Success" fail.
                        if (response.trim().matches("success")) {
                            // The row is removed from the list before notifying, so the adapter's
                            // count already matches. notifyItemRangeChanged then rebinds the rows
                            // that shifted up; for example, removing row 1 of 5 moves old rows 2
                            // to 4 into positions 1 to 3, and rebinding gives their listeners the
                            // new positions.
                            mDataSet.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mDataSet.size());
                            // The toast text follows the status sent: "1" gives the accept
                            // message, anything else the reject message.
                            Toast.makeText(mContext, status.equals("1") ? "Accept sucessfully " : "Reject sucessfully ", Toast.LENGTH_SHORT).show();
                            ((EmployeeNewTaskActivity) mContext).finish();
                            ((EmployeeNewTaskActivity) mContext).overridePendingTransition(0, 0);
                            ((EmployeeNewTaskActivity) mContext).startActivity(((EmployeeNewTaskActivity) mContext).getIntent());
                            ((EmployeeNewTaskActivity) mContext).overridePendingTransition(0, 0);
                        } else {
                            // A reply other than success leaves the row and the list untouched.
                            Toast.makeText(mContext, "Task could not be updated", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("employee_work_operation volley error.." + error.getMessage());
                        // getMessage can be null, in which case the log shows "null"; the user
                        // sees the same toast as for a failed reply.
                        Toast.makeText(mContext, "Task could not be updated", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Volley encodes this map as a form body on the POST; all four values are captured
            // from AcceptOrder's arguments.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("employee_id", UserId);
                params.put("order_id", OrderId);
                params.put("is_work_accept", status);
                params.put("order_detail_id",order_detail_id);

                return params;
            }
        };

        // A new queue is made for each call and stopped once its single request finishes, ending
        // that queue's worker threads instead of keeping them alive.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(postRequest);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
    }


}
