/*
 * Shows the signed-in user's order history in a vertical list. When the view is created, it reads
 * the stored user id and shows a spinner. It then posts the id to the order-history endpoint and
 * binds an empty list to the RecyclerView through OrderListAdapter. The Volley listener turns each
 * JSON order into an OrderItem in the shared orderData list and tells the adapter to refresh. If
 * the server returns no orders, it swaps the list layout for an empty-state layout, and on a parse
 * or network failure it hides the spinner and shows a toast.
 */
package com.oblavex.housecareglory.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.OrderListAdapter;
import com.oblavex.housecareglory.Bean_Classes.OrderItem;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state across a view rebuild; every onViewCreated creates a new list and adapter and
 * starts a fresh request.
 */
public class MyOrdersFragment extends Fragment {

    RecyclerView rv_orderlist;
    OrderListAdapter orderListAdpter;
    LinearLayoutManager mLayoutManager;

    TextView bagcount1;
    ImageView btncart1,search;
    Toolbar toolbar;
    /**
     * Backing list shared with orderListAdpter; the response listener appends to it in place, so
     * the adapter must keep this same instance.
     */
    ArrayList<OrderItem>orderData;
    SharedPreferences prefs;
    /**
     * Empty until onViewCreated reads it; an empty value is still posted as the user_id form
     * field.
     */
    String user_id="";
    /**
     * Two alternative layouts: lay_order holds the list, and lay_no_order is shown in its place
     * only when the server returns an empty order array.
     */
    LinearLayout lay_no_order,lay_order;
    ProgressBar pbar,ProgressBar;
    int FONEPAISAPG_RET_CODE = 1;
    public MyOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to an empty string when no user id has been saved.
        user_id = prefs.getString("user_id", "");
        rv_orderlist = (RecyclerView) view.findViewById(R.id.my_order_recycler_view);
        ProgressBar=(ProgressBar)view.findViewById(R.id.ProgressBar);
        lay_no_order=(LinearLayout)view.findViewById(R.id.lay_no_order);
        lay_order=(LinearLayout)view.findViewById(R.id.lay_order);
        // Visible until the response or error listener hides it.
        ProgressBar.setVisibility(View.VISIBLE);

        // The request starts before orderData and the adapter below exist. This works because
        // Volley delivers results on the main thread, which only happens after this method has
        // returned.
        Volley_OrderList(user_id);

        orderData = new ArrayList<>();
        orderListAdpter = new OrderListAdapter(getActivity(), orderData);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_orderlist.setLayoutManager(mLayoutManager);
        rv_orderlist.setAdapter(orderListAdpter);
    }

    /**
     * Builds a form-encoded POST for the given user id, parses the JSON reply into orderData, and
     * runs on a single-use request queue that is shut down once the request finishes.
     */
    public void Volley_OrderList(final String UID) {
        // the answer may come after the fragment has left its activity
        final Context context = getActivity();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://homeservice.example/admin/admin/order_history",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("order list=" + response);

                        // Only a non-null body is parsed.
                        if (response != null) {
                            try {
                                ProgressBar.setVisibility(View.GONE);

                                JSONObject object = new JSONObject(response);
                                // Throws if the key is missing or not an array, which sends
                                // control to the catch block below.
                                JSONArray jarry_detail=object.getJSONArray("order_detail_data");

                                // An empty array shows the no-orders layout instead of the list.
                                if(jarry_detail!=null && jarry_detail.length()!=0){

                                    for (int i = 0; i < jarry_detail.length(); i++) {
                                        OrderItem infoItem = new OrderItem();

                                        JSONObject order_object = jarry_detail.getJSONObject(i);
                                        // The same order_id value is stored twice, once through
                                        // setId and again through setOrder_id below.
                                        if(!order_object.isNull("order_id")) {

                                            System.out.println("id===" + order_object.getString("order_id").toString());
                                            infoItem.setId(order_object.getString("order_id").toString());
                                        }
                                        if (!order_object.isNull("created_date")) {
                                            infoItem.setDate(order_object.getString("created_date").toString());
                                        }
                                        if (!order_object.isNull("sub_total")) {
                                            infoItem.setGrand_total(order_object.getString("sub_total").toString());
                                        }

                                        if (!order_object.isNull("order_id")) {
                                            infoItem.setOrder_id(order_object.getString("order_id").toString());
                                        }
                                        if (!order_object.isNull("product_id")) {
                                            infoItem.setProduct_id(order_object.getString("product_id").toString());
                                        }
                                        if (!order_object.isNull("order_detail_id")) {
                                            infoItem.setOrder_detail_id(order_object.getString("order_detail_id").toString());
                                        }
                                        if (!order_object.isNull("unpaid")) {
                                            infoItem.setUnpaid(order_object.getString("unpaid").toString());
                                        }
                                        if (!order_object.isNull("bill_payment_amount")) {
                                            infoItem.setBill_payment_amount(order_object.getString("bill_payment_amount").toString());
                                        }

                                        // A missing paid value defaults to the string "0".
                                        if (!order_object.isNull("paid")) {
                                            infoItem.setPaid(order_object.getString("paid").toString());
                                        } else {
                                            infoItem.setPaid("0");
                                        }

                                        // A null name becomes the placeholder "Name". An empty
                                        // string leaves the name unset, so it keeps whatever
                                        // default OrderItem has.
                                        if (!order_object.isNull("product_name")) {
                                            if (!order_object.getString("product_name").toString().isEmpty()) {
                                                System.out.println("MANISGSGSGS" + order_object.getString("product_name").toString());

                                                infoItem.setProduct_name(order_object.getString("product_name").toString());
                                            }

                                        }
                                        else {
                                            infoItem.setProduct_name("Name");
                                        }

                                        // String.matches compares against the whole value as a
                                        // regex, so "0" maps to Pending and "1" to Partial. Any
                                        // other value, for example "2" or "10", maps to Completed,
                                        // and a null status maps to Pending.
                                        if (!order_object.isNull("product_payment_status")) {
                                            String payment_status = order_object.getString("product_payment_status").toString();
                                            if (payment_status.matches("0")) {
                                                infoItem.setStatus("Pending");
                                            } else if (payment_status.matches("1")) {
                                                infoItem.setStatus("Partial");
                                            } else {
                                                infoItem.setStatus("Completed");
                                            }


                                        } else {
                                            infoItem.setStatus("Pending");
                                        }
                                        // Every order is added, even when some of its fields were
                                        // null and left unset.
                                        orderData.add(infoItem);


                                    }
                                    // The adapter is refreshed once after the loop rather than for
                                    // each item.
                                    if (orderData.size() > 0) {

                                        orderListAdpter.notifyDataSetChanged();
                                    }

                                }
                                else {
                                    lay_order.setVisibility(View.GONE);
                                    lay_no_order.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                // Any exception from parsing, such as a missing key or a
                                // non-object array entry, ends here. Items added before the
                                // failure stay in orderData, but the adapter is not notified of
                                // them.
                                ProgressBar.setVisibility(View.GONE);
                                Toast.makeText(context, "Orders could not be loaded", Toast.LENGTH_LONG).show();
                                System.out.println("parse eror=" + e.getMessage().toString());

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure hides the spinner and shows the same message
                        // as a parse failure.
                        ProgressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Orders could not be loaded", Toast.LENGTH_LONG).show();
                        System.out.println("volley error.." + error.getMessage());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UID);
                return params;
            }
        };
        // A new queue is created for each call, so the listener below can stop it without
        // affecting other requests.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(new
                                                        RequestQueue.RequestFinishedListener<Object>() {
                                                            @Override
                                                            public void onRequestFinished(Request<Object> request) {
                                                                // After this single request finishes, the queue's
                                                                // cache is emptied and its threads are stopped. A
                                                                // later call therefore needs its own queue, which
                                                                // the line above provides.
                                                                requestQueue.getCache().clear();
                                                                requestQueue.stop();
                                                            }
                                                        });
    }


}
