/*
 * Shows the line items of one employee order. onCreate reads the signed-in user id from default
 * shared preferences, copies the order keys from the launching intent, binds an empty list to a
 * vertical RecyclerView, and then posts those keys to the order-detail endpoint. The response
 * handler parses the "order_detail" array into items, appends them to the list given to the
 * adapter, and notifies the adapter. If the array is empty, it swaps the list area for the no-task
 * layout instead. The progress bar is shown before the request and hidden again on any reply or
 * error.
 */
package com.oblavex.housecareglory.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.EmployeeOrderDetailsAdapter;
import com.oblavex.housecareglory.Bean_Classes.EmployeeOrderDetailsItem;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeOrderDetails extends AppCompatActivity {
    /**
     * Handed to the adapter in setUpRecyclerView; the response handler appends parsed items here
     * and then calls notifyDataSetChanged on that adapter.
     */
    ArrayList<EmployeeOrderDetailsItem> productListData;
    private RecyclerView mEmployeeOderDetailsRecdyclerView;

    EmployeeOrderDetailsAdapter employeeOrderDetailsAdapter;
    /**
     * lay_no_task is shown in place of mLayRecycler when the server returns an empty order_detail
     * array.
     */
    private LinearLayout mLayRecycler ,mLayOuter,lay_no_task;
    ProgressBar ProgressBar;
    /**
     * The order keys come from the launching intent and default to empty strings when it lacks
     * them; user_id is filled from shared preferences in onCreate.
     */
    String notification_id = "",product_id = "",date = "",oder_id = "",user_id;
    /**
     * order_detail_id is read straight from this field inside getParams rather than passed as a
     * method argument like the other keys.
     */
    String fld_contain_name="", order_detail_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_order_details);

        // The user id is stored under the key user_id; when nothing is stored it becomes an empty
        // string and the request is still sent.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EmployeeOrderDetails.this);
        user_id = preferences.getString("user_id", "");

        // Must run before the request, because the oder_id, notification_id and date passed below
        // are the fields this call fills.
        getIntentNotification();
        // initView runs before setUpRecyclerView and before the progress bar is shown, since both
        // use the views it looks up and would hit null fields otherwise.
        initView();
        setUpRecyclerView();

        ProgressBar.setVisibility(View.VISIBLE);
        // The result arrives later on the main thread through the Volley listeners, which hide the
        // progress bar again.
        volleyOrderProductsDetails(user_id, oder_id, notification_id, date);
    }

    private void setUpRecyclerView() {
        productListData = new ArrayList<>();
        // Vertical list in normal order, so items appear in the order the server sends them.
        mEmployeeOderDetailsRecdyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        employeeOrderDetailsAdapter = new EmployeeOrderDetailsAdapter(EmployeeOrderDetails.this, productListData);
        mEmployeeOderDetailsRecdyclerView.setAdapter(employeeOrderDetailsAdapter);
        // The list is still empty at this point; rows appear only after the response handler
        // appends items and notifies again.
        employeeOrderDetailsAdapter.notifyDataSetChanged();

    }


    /**
     * All six extras are read only when notification_id is present; without it every key keeps its
     * empty default and the request goes out with empty strings.
     */
    public void getIntentNotification() {
        if (getIntent().hasExtra("notification_id")) {
            // getExtras is non-null here because hasExtra just found a key in it.
            Bundle b = getIntent().getExtras();
            notification_id = b.getString("notification_id", "");
            product_id = b.getString("product_id", "");
            date = b.getString("date", "");
            oder_id = b.getString("oder_id", "");
            fld_contain_name = b.getString("fld_contain_name", "");
            order_detail_id = b.getString("order_detail_id", "");

            System.out.println("DetailsTom" + oder_id);
            System.out.println("order_detail_idorder_detail_id" + order_detail_id);

        }
    }


    private void initView() {
        mLayOuter = (LinearLayout)findViewById( R.id.lay_outer );
        mLayRecycler = (LinearLayout)findViewById( R.id.lay_recycler );

        mEmployeeOderDetailsRecdyclerView = (RecyclerView)findViewById( R.id.EmployeeOderDetailsRecdyclerView );
        ProgressBar = (ProgressBar)findViewById( R.id.ProgressBar );

        lay_no_task= (LinearLayout)findViewById( R.id.lay_no_task);


    }

    /**
     * Posts the user id, order keys and date as form fields and turns each element of the reply's
     * order_detail array into an EmployeeOrderDetailsItem. Each call builds its own RequestQueue,
     * which is cleared and stopped after this one request finishes.
     */
    public void volleyOrderProductsDetails(final String userID,final String oder_id,final String notification_id,
                                           final String date) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://service.example/admin/admin/employee_order_detail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("volleyOrderProductsDetails response=" + response);
                        // The progress bar is hidden before parsing, so it disappears whether or
                        // not parsing succeeds; the catch below hides it again.
                        if (response!=null) {
                            ProgressBar.setVisibility(View.GONE);
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // getJSONArray throws JSONException when the key is missing or not
                                // an array, which lands in the catch and shows the failure toast.
                                JSONArray jsonArray = jObj.getJSONArray("order_detail");

                                if (jsonArray!=null) {
                                    if (jsonArray.length() != 0) {

                                        // Each element gets a fresh item; isNull is true for a
                                        // missing key as well as a JSON null, so such fields are
                                        // skipped and keep the item's default.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            EmployeeOrderDetailsItem data = new EmployeeOrderDetailsItem();
                                            if (!jsonObject.isNull("product_id")) {
                                                System.out.println("TomProfyvv " + jsonObject.getString("product_id").toString());
                                                // getString also converts numbers, so a product_id
                                                // of 12 is stored as "12".
                                                data.setProduct_id(jsonObject.getString("product_id").toString());
                                            }
                                            if (!jsonObject.isNull("order_id")) {
                                                data.setOrder_id(jsonObject.getString("order_id").toString());
                                            }
                                            if (!jsonObject.isNull("user_id")) {
                                                data.setUser_id(jsonObject.getString("user_id").toString());
                                            }

                                            if (!jsonObject.isNull("sub_total")) {
                                                data.setSub_total(jsonObject.getString("sub_total").toString());
                                            }

                                            if (!jsonObject.isNull("time")) {
                                                System.out.println("TomProfyvv " + jsonObject.getString("time").toString());
                                                data.setTime(jsonObject.getString("time").toString());
                                            }

                                            if (!jsonObject.isNull("address")) {
                                                System.out.println("TomProfyvv " + jsonObject.getString("address").toString());
                                                data.setAddress(jsonObject.getString("address").toString());
                                            }


                                            if (!jsonObject.isNull("date")) {
                                                System.out.println("TomProfyvv " + jsonObject.getString("date").toString());
                                                data.setDate(jsonObject.getString("date").toString());
                                            }

                                            if (!jsonObject.isNull("fld_contain_name")) {
                                                System.out.println("fld_contain_name " + jsonObject.getString("fld_contain_name").toString());
                                                data.setFld_contain_name(jsonObject.getString("fld_contain_name").toString());
                                            }

                                            if (!jsonObject.isNull("order_detail_id")) {
                                                System.out.println("order_detail_id " + jsonObject.getString("order_detail_id").toString());
                                                data.setOrder_detail_id(jsonObject.getString("order_detail_id").toString());
                                            }


                                            // Items are appended and the list is never cleared
                                            // here, so rows from each reply add to whatever the
                                            // list already holds.
                                            productListData.add(data);

                                        }
                                        // The size is above zero whenever the loop ran on a
                                        // non-empty array; the adapter is refreshed only on this
                                        // path.
                                        if (productListData.size() > 0) {
                                            for (int j = 0; j < productListData.size(); j++) {
                                                System.out.println("nameTomgetProduct_id==" + productListData.get(j).getProduct_id().toString());
                                            }
                                            employeeOrderDetailsAdapter.notifyDataSetChanged();

                                        }

                                    }
                                    else {
                                        // An empty array, as in {"order_detail":[]}, hides the
                                        // list area and shows the no-task layout instead of a
                                        // blank list.
                                        System.out.println("NoTASTSST");

                                        lay_no_task.setVisibility(View.VISIBLE);
                                        mLayRecycler.setVisibility(View.GONE);
                                    }
                                }

                            } catch (JSONException e) {
                                // Items added before the element that failed to parse stay in the
                                // list, but the adapter is not notified on this path.
                                e.printStackTrace();
                                ProgressBar.setVisibility(View.GONE);
                                System.out.println("volleyOrderProductsDetailsparse eror=" + e.getMessage().toString());
                                Toast.makeText(EmployeeOrderDetails.this, "Order could not be loaded", Toast.LENGTH_SHORT).show();


                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the progress bar is hidden and the same failure toast
                // as for a parse error is shown.
                ProgressBar.setVisibility(View.GONE);
                System.out.println("volleyOrderProductsDetailsvolley error.." + error.getMessage());
                Toast.makeText(EmployeeOrderDetails.this, "Order could not be loaded", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields; four values come from the method arguments and
                // order_detail_id comes from the activity field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userID);
                params.put("order_id", oder_id);
                params.put("notification_id", notification_id);
                params.put("date", date);
                params.put("order_detail_id", order_detail_id);



                return params;
            }
        };
        // Each call builds a separate queue instead of sharing one, so stopping it in the listener
        // below affects only this request.
        final RequestQueue requestQueue = Volley.newRequestQueue(EmployeeOrderDetails.this);
        requestQueue.add(stringRequest);
        // Drop cached responses and stop the queue once the request has finished
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });}
}
