/*
 * Shows one service page: its HTML description and one row per purchasable option, each row with
 * an add-to-cart button. onCreate reads page_id from the Intent and user_id from preferences, then
 * starts two independent requests with that page_id: a GET for the page HTML and a POST to
 * product_detail for the options. Each option becomes a row through addOptionView, and that row's
 * button posts add_to_cart with the value typed into the row. The cart button only opens
 * MyCartActivity, which loads the cart from the server itself.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.oblavex.housecareglory.Bean_Classes.ProductDetailItem;
import com.oblavex.housecareglory.Constants.URLConstants;
import com.oblavex.housecareglory.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetails extends AppCompatActivity implements View.OnClickListener {
    private TextView mTxtPage;
    private LinearLayout mLayOptions;
    private Button mBtnCart;
    ProgressBar ProgressBar;
    /**
     * page_id comes from the "page_id" extra, which Sub_Category_Product sets from the tapped list
     * row.
     */
    String page_id = "", user_id = "";
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        page_id = getIntent().getStringExtra("page_id");
        prefs = PreferenceManager.getDefaultSharedPreferences(ProductDetails.this);
        user_id = prefs.getString("user_id", "");
        mTxtPage = (TextView) findViewById(R.id.txt_page);
        mLayOptions = (LinearLayout) findViewById(R.id.lay_options);
        mBtnCart = (Button) findViewById(R.id.btn_cart);
        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        mBtnCart.setOnClickListener(this);
        // Only the product_detail callbacks hide this spinner, so it can disappear while the page
        // HTML is still loading.
        ProgressBar.setVisibility(View.VISIBLE);
        // The two requests are not ordered; the description and the option rows fill in whichever
        // reply arrives first.
        volleyPageData(page_id);
        volleyProductDetail(page_id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cart) {
            startActivity(new Intent(ProductDetails.this, MyCartActivity.class));
        }
    }

    public void volleyPageData(String page_id) {
        // page_id is appended straight onto the WebView base URL for a GET with no request
        // parameters.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLConstants.WebView + page_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is rendered as HTML into a TextView, so tags become styled
                        // text; a failed request is only logged and the text is left as laid out.
                        mTxtPage.setText(Html.fromHtml(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("load_page_data volley error.." + error.getMessage());
                    }
                });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void volleyProductDetail(final String page_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "product_detail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("product_detail response=" + response);
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("product_detail");
                            // Each array element becomes its own row; an empty array adds none,
                            // and a bad element ends the loop in the catch, keeping the rows
                            // already added.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                ProductDetailItem item = new ProductDetailItem();
                                item.setProduct_id(obj.getString("product_id"));
                                item.setProduct_name(obj.getString("product_name"));
                                item.setFld_type(obj.getString("fld_type"));
                                item.setPer_unit_price(obj.getString("per_unit_price"));
                                // The item is captured by that row's button listener and reused on
                                // every click of it.
                                addOptionView(item);
                            }
                        } catch (Exception e) {
                            System.out.println("product_detail parse eror=" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("product_detail volley error.." + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page_id", page_id);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    // One row per service option: area and quantity options take a value, checkbox and radio options are added as one
    private void addOptionView(final ProductDetailItem item) {
        View row = getLayoutInflater().inflate(R.layout.lay_product_option, mLayOptions, false);
        ((TextView) row.findViewById(R.id.txt_option_name)).setText(item.getProduct_name());
        ((TextView) row.findViewById(R.id.txt_option_price)).setText("\u20B9" + item.getPer_unit_price()
                + (item.getFld_type().equals("area") ? " per sq ft" : ""));
        final EditText edt_value = (EditText) row.findViewById(R.id.edt_value);
        if (item.getFld_type().equals("area")) {
            edt_value.setHint("Area (sq ft)");
        } else if (item.getFld_type().equals("quantity")) {
            edt_value.setText("1");
        } else {
            // Any fld_type other than area or quantity hides the input, and the click check below
            // then skips the empty-value test for it.
            edt_value.setVisibility(View.GONE);
        }
        row.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = edt_value.getText().toString().trim();
                // Only a visible input must hold a value; hidden inputs are empty and still
                // allowed.
                if (edt_value.getVisibility() == View.VISIBLE && value.isEmpty()) {
                    edt_value.setError("Enter a value");
                    return;
                }
                // Quantity options send the typed count and the others send "1": area typed "450"
                // gives quantity "1" and area "450", while quantity typed "3" gives quantity "3"
                // and area "".
                item.setProduct_qty(item.getFld_type().equals("quantity") ? value : "1");
                item.setArea(item.getFld_type().equals("area") ? value : "");
                // The item is updated before the request so that getParams reads the values from
                // this click.
                volleyAddToCart(item);
            }
        });
        // Rows are appended in the order the server listed the options.
        mLayOptions.addView(row);
    }

    public void volleyAddToCart(final ProductDetailItem item) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "add_to_cart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("add_to_cart response=" + response);
                        // matches() compares the whole trimmed reply, so only exactly "success"
                        // counts as added; anything else shows the failure toast.
                        if (response.trim().matches("success")) {
                            Toast.makeText(ProductDetails.this, "Added to cart", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProductDetails.this, "Could not add to cart", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("add_to_cart volley error.." + error.getMessage());
                        Toast.makeText(ProductDetails.this, "Could not add to cart", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // user_id is the value read in onCreate, which is "" when no user_id preference is
                // stored.
                params.put("user_id", user_id);
                params.put("product_id", item.getProduct_id());
                params.put("quantity", item.getProduct_qty());
                params.put("area", item.getArea());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
