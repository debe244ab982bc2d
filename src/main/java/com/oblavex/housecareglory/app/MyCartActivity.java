/*
 * Loads the signed-in user's cart from the server and shows it as a list with a subtotal, or an
 * empty-cart panel when nothing comes back. onCreate reads user_id from default shared
 * preferences, wires the views and the CartAdapter to the shared cartList, then posts a single
 * cart_data request. The response fills cartList, sums the prices into subtotal and tells the
 * adapter to redraw. The checkout button passes whatever subtotal holds at that moment on to
 * UpdateProfile, so pressing it before the response arrives sends "0.00".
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.CartAdapter;
import com.oblavex.housecareglory.Bean_Classes.ProductDetailItem;
import com.oblavex.housecareglory.Constants.URLConstants;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCartActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private RecyclerView mCartRecyclerView;
    private Button btnupdatCart, btnupdatCart2, mBtnCheckout;
    private LinearLayout paymentDetails, lay_empty;
    private TextView mTxtSubtotal;
    ProgressBar ProgressBar;
    ArrayList<ProductDetailItem> cartList;
    CartAdapter cartAdapter;
    /**
     * subtotal starts as "0.00" and is replaced only after a cart_data response parses fully;
     * user_id stays "" when the preference was never stored.
     */
    String user_id = "", subtotal = "0.00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyCartActivity.this);
        user_id = prefs.getString("user_id", "");
        // initView must run before the adapter is built, because the buttons, toolbar and payment
        // panel handed to CartAdapter are the views it looks up.
        initView();
        cartList = new ArrayList<>();
        // The adapter keeps this same list object, so later additions to cartList appear after
        // notifyDataSetChanged without a new adapter being created.
        cartAdapter = new CartAdapter(this, cartList, btnupdatCart, btnupdatCart2, mToolbar, paymentDetails, 1);
        mCartRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCartRecyclerView.setAdapter(cartAdapter);
        mBtnCheckout.setOnClickListener(this);
        // Either the response callback or the error callback of volleyCartData hides the spinner
        // again.
        ProgressBar.setVisibility(View.VISIBLE);
        volleyCartData(user_id);
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCartRecyclerView = (RecyclerView) findViewById(R.id.cart_recycler_view);
        btnupdatCart = (Button) findViewById(R.id.btnupdatCart);
        btnupdatCart2 = (Button) findViewById(R.id.btnupdatCart2);
        paymentDetails = (LinearLayout) findViewById(R.id.payment_details);
        lay_empty = (LinearLayout) findViewById(R.id.lay_empty);
        mTxtSubtotal = (TextView) findViewById(R.id.txt_subtotal);
        mBtnCheckout = (Button) findViewById(R.id.btn_checkout);
        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_checkout) {
            Intent intent = new Intent(MyCartActivity.this, UpdateProfile.class);
            // subtotal is sent as its formatted text, for example "200.50", not as a number.
            intent.putExtra("subtotal", subtotal);
            startActivity(intent);
        }
    }

    public void volleyCartData(final String user_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "cart_data",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("cart_data response=" + response);
                        try {
                            // Malformed JSON, a missing key or a non-numeric product_price throws
                            // into the catch below, leaving the subtotal text and the empty-state
                            // panel unchanged.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("cart_data");
                            double total = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                ProductDetailItem item = new ProductDetailItem();
                                item.setProduct_id(obj.getString("product_id"));
                                item.setProduct_name(obj.getString("product_name"));
                                item.setProduct_qty(obj.getString("quantity"));
                                item.setArea(obj.getString("area"));
                                // The area value is copied into two fields of the item, so the
                                // adapter gets both the saved area and a separate copy it can
                                // edit.
                                item.setEdt_area(obj.getString("area"));
                                item.setAttribute_id(obj.getString("attribute_id"));
                                item.setPer_unit_price(obj.getString("per_unit_price"));
                                item.setProduct_price(obj.getString("product_price"));
                                item.setFld_type(obj.getString("fld_type"));
                                // Each product_price is taken as that line's full price; for
                                // prices "120.5" and "80" the total is 200.5 and the label reads
                                // "Subtotal: ₹200.50".
                                total += Double.parseDouble(item.getProduct_price());
                                // Items are appended to whatever cartList already holds; this
                                // method runs once, from onCreate.
                                cartList.add(item);
                            }
                            subtotal = String.format("%.2f", total);
                            mTxtSubtotal.setText("Subtotal: \u20B9" + subtotal);
                            // An empty cart_data array leaves the list empty, so the payment panel
                            // is hidden and the empty layout is shown instead.
                            if (cartList.size() > 0) {
                                cartAdapter.notifyDataSetChanged();
                            } else {
                                paymentDetails.setVisibility(View.GONE);
                                lay_empty.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            System.out.println("cart_data parse eror=" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("cart_data volley error.." + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the POST body, so user_id is sent
                // form-encoded.
                params.put("user_id", user_id);
                return params;
            }
        };
        // Each call builds a fresh request queue just for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
