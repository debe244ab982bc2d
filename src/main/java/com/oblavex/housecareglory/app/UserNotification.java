/*
 * Shows the signed-in user's payment notifications in a vertical list. onCreate sets a full-screen
 * window without a title, binds the views, reads user_id from the default preferences and attaches
 * an adapter to an empty list. It then posts user_id to the server. Each entry of the reply's
 * payment_notification_data array becomes a NotificationItem added to that same list, and the
 * adapter is told to redraw. An empty array, a parse failure or a network error hides the main
 * layout and shows the error layout instead. Toolbar icons open this screen again, search or the
 * cart.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.UserNotificationAdapter;
import com.oblavex.housecareglory.Bean_Classes.NotificationItem;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNotification extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mContainerToolbar;
    private Toolbar mToolbar;
    private TextView mToolTitle;
    private ImageView mImvCart;
    private ImageView mImvNotification;
    private ImageView mSearch;
    private LinearLayout mLayOrderHistoryRecyclerView;
    private RecyclerView mUserNotificationRecyclerView;
    /**
     * Empty when the preferences hold no user_id; the request is still sent with the empty value.
     */
    String userID = "";
    /**
     * The same list instance is held by the adapter, so rows appended by the response listener
     * show up after notifyDataSetChanged.
     */
    ArrayList<NotificationItem> productListData;
    UserNotificationAdapter userNotificationAdapter;
    /**
     * Bound to the same view id as mImvNotification, so both refer to one view; the click listener
     * is attached through this field.
     */
    private ImageView imv_notification;
    SharedPreferences prefs;
    LinearLayout lay_error;
    RelativeLayout main_layy;
    ProgressBar ProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these two calls
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_notification);
        initView();
        prefs = PreferenceManager.getDefaultSharedPreferences(UserNotification.this);
        userID = prefs.getString("user_id","");
        System.out.println("Uarjun"+userID);
        // Must be created before the adapter, which is handed this exact list.
        productListData = new ArrayList<>();
        mUserNotificationRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        userNotificationAdapter = new UserNotificationAdapter(this,productListData);
        mUserNotificationRecyclerView.setAdapter(userNotificationAdapter);
        // The list is still empty here, so this only draws an empty list; rows arrive when the
        // request answers.
        userNotificationAdapter.notifyDataSetChanged();

        imv_notification.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mImvCart.setOnClickListener(this);
        mToolTitle.setVisibility(View.GONE);
        //Calling of notification
        volleyloadNotifications(userID);
    }

    private void initView() {
        mContainerToolbar = (LinearLayout) findViewById(R.id.container_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolTitle = (TextView) findViewById(R.id.tool_title);
        mImvCart = (ImageView) findViewById(R.id.imv_cart);
        mImvNotification = (ImageView) findViewById(R.id.imv_notification);
        mSearch = (ImageView) findViewById(R.id.search);
        mLayOrderHistoryRecyclerView = (LinearLayout) findViewById(R.id.lay_order_history_recycler_view);
        mUserNotificationRecyclerView = (RecyclerView) findViewById(R.id.user_notificationRecyclerView);
        imv_notification = (ImageView) findViewById(R.id.imv_notification);
        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        lay_error = (LinearLayout) findViewById(R.id.lay_error);
        main_layy = (RelativeLayout) findViewById(R.id.main_layy);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_notification:
                // Starts a new copy of this same screen on top of the current one.
                Intent intent_not = new Intent(UserNotification.this, UserNotification.class);
                startActivity(intent_not);
                break;

            case R.id.search:
                Intent intent_search = new Intent(UserNotification.this, SearchActivity.class);
                startActivity(intent_search);
                break;

            case R.id.imv_cart:
                Intent intent_cart = new Intent(UserNotification.this, MyCartActivity.class);
                startActivity(intent_cart);
                break;

            default:
                break;

        }
    }
    /**
     * Posts user_id and appends each notification to productListData. The list is not cleared
     * first, so calling this again adds the rows a second time.
     */
    public void volleyloadNotifications(final String userID) {
        final StringRequest myReq = new StringRequest(Request.Method.POST,
                "https://shop-backend.example/admin/admin/payment_notification",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("payment_notification_data response=" + response);

                        if (response != null) {
                            // The progress bar is hidden once a reply arrives, before it is
                            // parsed.
                            ProgressBar.setVisibility(View.GONE);
                            try {

                                JSONObject jObj = new JSONObject(response);
                                JSONArray jsonArray = jObj.getJSONArray("payment_notification_data");
                                if (jsonArray != null) {
                                    if (jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonChildNode = jsonArray.getJSONObject(i);
                                            NotificationItem listItemData = new NotificationItem();
                                            // Each key is optional. An absent or null value leaves
                                            // the item's matching field unset rather than failing
                                            // the whole entry.
                                            if (!jsonChildNode.isNull("fld_contain_name")) {
                                                System.out.println("fld_contain_name "+jsonChildNode.getString("fld_contain_name").toString());
                                                listItemData.setName(jsonChildNode.getString("fld_contain_name").toString());
                                            }
                                            if (!jsonChildNode.isNull("pay_amount")) {
                                                System.out.println("pay_amount "+jsonChildNode.getString("pay_amount").toString());
                                                listItemData.setAmount(jsonChildNode.getString("pay_amount").toString());
                                            }
                                            if (!jsonChildNode.isNull("payment_notification_date")) {
                                                System.out.println("payment_notification_date "+jsonChildNode.getString("payment_notification_date").toString());
                                                listItemData.setPayment_notification_date(jsonChildNode.getString("payment_notification_date").toString());
                                            }

                                            productListData.add(listItemData);
                                        }

                                        // The adapter is refreshed once after the whole batch is
                                        // added, not once per row.
                                        if (productListData.size() > 0) {
                                            for (int j = 0; j < productListData.size(); j++) {
                                               System.out.println("nameArjun in list=="+productListData.get(j).getName().toString());
                                            }
                                            userNotificationAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty array is treated like an error: the list area
                                        // is hidden and the error layout is shown.
                                        main_layy.setVisibility(View.GONE);
                                        lay_error.setVisibility(View.VISIBLE);
                                    }

                                }

                            } catch (JSONException e) {
                                // A reply that is not JSON, or one without the
                                // payment_notification_data key, ends up here and gets the same
                                // error layout.
                                ProgressBar.setVisibility(View.GONE);
                                main_layy.setVisibility(View.GONE);
                                lay_error.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                                System.out.println("parse eror=" + e.getMessage().toString());
                            }

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressBar.setVisibility(View.GONE);
                System.out.println("volley error.." + error.getMessage());
                main_layy.setVisibility(View.GONE);
                lay_error.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Uses the parameter, which onCreate passes as the stored user_id.
                params.put("user_id", userID);
                return params;
            }
        };
        // A fresh queue is made for each call. Once its request finishes, the queue's cache is
        // cleared and the queue is stopped so its threads are released.
        final RequestQueue myrequest = Volley.newRequestQueue(UserNotification.this);
        myrequest.add(myReq);
        myrequest.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                myrequest.getCache().clear();
                myrequest.stop();
            }
        });
    }
}
