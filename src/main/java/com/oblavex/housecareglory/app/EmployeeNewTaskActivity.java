/*
 * Lists the tasks assigned to the logged-in employee. onCreate takes the user id from the default
 * SharedPreferences, starts a POST to the assign-work endpoint, and attaches an
 * EmployeeNewTaskOrder adapter over productListData to a vertical RecyclerView. When the reply
 * arrives, each JSON element becomes a NewTaskDetailsItem appended to that same list, and the
 * adapter is told to redraw. An empty array swaps the list for a no-task layout, and back
 * navigation goes to EmployeeDashBoard.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.EmployeeNewTaskOrder;
import com.oblavex.housecareglory.Bean_Classes.NewTaskDetailsItem;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeNewTaskActivity extends AppCompatActivity {


    private LinearLayout mLayRecycler;
    private RecyclerView mOrderRecdyclerView;
    ProgressBar ProgressBar;
    /**
     * Shared with the adapter: the reply appends to this list and then notifies the adapter, so
     * the list must not be replaced after the adapter is built.
     */
    ArrayList<NewTaskDetailsItem> productListData;
    EmployeeNewTaskOrder employeeNewTaskOrder;
    /**
     * Empty when no user id was saved; it is then posted as an empty employee_id.
     */
    String userID = "";
    SharedPreferences prefs;

    private LinearLayout lay_no_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_employee_new_task);

        prefs = PreferenceManager.getDefaultSharedPreferences(EmployeeNewTaskActivity.this);
        userID = prefs.getString("user_id", "");
        System.out.println("UDev" + userID);
        initView();
        ProgressBar.setVisibility(View.VISIBLE);
        // Called before the list and adapter exist. This works because Volley delivers the reply
        // on the main thread only after onCreate has returned, and by then both are set.
        volleyOrderProductsDetails(userID);
        productListData = new ArrayList<>();

        mOrderRecdyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        employeeNewTaskOrder = new EmployeeNewTaskOrder(this, productListData);
        mOrderRecdyclerView.setAdapter(employeeNewTaskOrder);
        // The list is still empty here, so this notify draws no rows.
        employeeNewTaskOrder.notifyDataSetChanged();
    }

    private void initView() {
        mLayRecycler = (LinearLayout) findViewById(R.id.lay_recycler);

        mOrderRecdyclerView = (RecyclerView) findViewById(R.id.orderRecdyclerView);

        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        lay_no_task = (LinearLayout) findViewById(R.id.lay_no_task);
    }

    /**
     * POSTs employee_id and reads the "employee_assign_work" array. A missing key or bad JSON ends
     * in the catch with a toast, and items added before the failure stay in the list.
     */
    public void volleyOrderProductsDetails(final String userID) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app.example/admin/admin/employee_assign_work", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("employee_assign_work response=" + response);
                ProgressBar.setVisibility(View.GONE);
                if (response != null) {
                    try {

                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray productArray = jsonObj.getJSONArray("employee_assign_work");

                        if (productArray != null) {
                            if (productArray.length() != 0) {
                                for (int i = 0; i < productArray.length(); i++) {

                                    JSONObject obj = productArray.getJSONObject(i);
                                    // Fields that are null or absent in an element are left unset
                                    // on its item.
                                    NewTaskDetailsItem newTaskDetailsItem = new NewTaskDetailsItem();

                                    if (!obj.isNull("product_id")) {
                                        System.out.println("DevProfyvv " + obj.getString("product_id").toString());
                                        newTaskDetailsItem.setProduct_id(obj.getString("product_id").toString());
                                    }
                                    if (!obj.isNull("order_id")) {
                                        newTaskDetailsItem.setOrder_id(obj.getString("order_id").toString());
                                    }
                                    if (!obj.isNull("full_name")) {
                                        // The full_name value is what goes to setUser_id here.
                                        newTaskDetailsItem.setUser_id(obj.getString("full_name").toString());
                                    }

                                    if (!obj.isNull("sub_total")) {
                                        newTaskDetailsItem.setSub_total(obj.getString("sub_total").toString());
                                    }
                                    if (!obj.isNull("time")) {
                                        System.out.println("DevProfyvv " + obj.getString("time").toString());
                                        newTaskDetailsItem.setTime(obj.getString("time").toString());
                                    }
                                    if (!obj.isNull("address")) {
                                        System.out.println("DevProfyvv " + obj.getString("address").toString());

                                        newTaskDetailsItem.setAddress(obj.getString("address").toString());
                                    }
                                    if (!obj.isNull("date")) {
                                        System.out.println("DevProfyvv " + obj.getString("date").toString());
                                        newTaskDetailsItem.setDate(obj.getString("date").toString());
                                    }
                                    if (!obj.isNull("fld_contain_name")) {
                                        System.out.println("fld_contain_name " + obj.getString("fld_contain_name").toString());
                                        newTaskDetailsItem.setFld_contain_name(obj.getString("fld_contain_name").toString());
                                    }
                                    if (!obj.isNull("order_detail_id")) {
                                        System.out.println("order_detail_id " + obj.getString("order_detail_id").toString());
                                        newTaskDetailsItem.setOrder_detail_id(obj.getString("order_detail_id").toString());
                                    }

                                    // Items are appended to whatever the list already holds; this
                                    // screen makes one request, so each element is added once.
                                    productListData.add(newTaskDetailsItem);
                                }
                                // Holds after any non-empty array, since every element adds
                                // exactly one item.
                                if (productListData.size() > 0) {
                                    employeeNewTaskOrder.notifyDataSetChanged();
                                }

                            } else {
                                System.out.println("NoTASTSST");
                                // An empty array hides the list area and shows the no-task layout;
                                // a non-empty one leaves both layouts as the XML set them.
                                lay_no_task.setVisibility(View.VISIBLE);
                                mLayRecycler.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        ProgressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        System.out.println("employee_assign_work eror=" + e.getMessage().toString());
                        Toast.makeText(EmployeeNewTaskActivity.this, "Tasks could not be loaded", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressBar.setVisibility(View.GONE);
                System.out.println("employee_assign_work error.." + error.getMessage());
                Toast.makeText(EmployeeNewTaskActivity.this, "Tasks could not be loaded", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The user id is the only form field sent.
                params.put("employee_id", userID);


                return params;
            }

        };
        // A one-off queue: it is stopped, and its cache cleared, as soon as this request finishes.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the dashboard is then started explicitly, so back always
        // leads there, whichever screen opened this one.
        super.onBackPressed();
        Intent intent = new Intent(EmployeeNewTaskActivity.this, EmployeeDashBoard.class);
        startActivity(intent);
        finish();
    }
}
