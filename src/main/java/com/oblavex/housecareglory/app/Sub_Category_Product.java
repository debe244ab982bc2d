/*
 * Lists the sub-categories of one category and opens ProductDetails for the one tapped. onCreate
 * reads the category id from the "Category_id" extra, binds CustomListAdapter to productList and
 * posts sub_category with that id. The response appends one SubCatProductItem per entry and then
 * either redraws the list or swaps it for a no-data layout. Taps look up the item at the tapped
 * position in the same productList, so the list and the adapter must stay in step.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.CustomListAdapter;
import com.oblavex.housecareglory.Bean_Classes.SubCatProductItem;
import com.oblavex.housecareglory.Constants.URLConstants;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sub_Category_Product extends AppCompatActivity {
    ListView mListView;
    ProgressBar ProgressBar;
    LinearLayout lay_no_data;
    ArrayList<SubCatProductItem> productList;
    CustomListAdapter customListAdapter;
    String category_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_product);
        // The extra key is "Category_id" with a capital C; when no extra has that key,
        // getStringExtra returns null.
        category_id = getIntent().getStringExtra("Category_id");
        mListView = (ListView) findViewById(R.id.list);
        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        lay_no_data = (LinearLayout) findViewById(R.id.lay_no_data);

        productList = new ArrayList<>();
        customListAdapter = new CustomListAdapter(this, productList);
        mListView.setAdapter(customListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Sub_Category_Product.this, ProductDetails.class);
                // page_id is the value ProductDetails uses for both its page HTML and its option
                // list.
                intent.putExtra("page_id", productList.get(position).getPage_id());
                startActivity(intent);
            }
        });
        // Either callback of volleySubCategory hides the spinner again.
        ProgressBar.setVisibility(View.VISIBLE);
        volleySubCategory(category_id);
    }

    public void volleySubCategory(final String category_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "sub_category",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("sub_category response=" + response);
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("sub_category");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // A JSON null image becomes "" instead of a URL; otherwise the
                                // file name is appended to the SUBIMAGCAT base, so "a.png" becomes
                                // that base followed by "a.png".
                                String image = obj.isNull("sub_category_image") ? "" : URLConstants.SUBIMAGCAT + obj.getString("sub_category_image");
                                // getString on the id, the name and page_id throws when a key is
                                // missing, which ends parsing in the catch, while optString on
                                // is_active and the raw image returns "" for a missing key; the
                                // name and the built image URL are each passed twice.
                                productList.add(new SubCatProductItem(obj.getString("sub_category_id"), obj.getString("sub_category_name"),
                                        obj.optString("is_active"), obj.optString("sub_category_image"), category_id, image,
                                        obj.getString("sub_category_name"), image, obj.getString("page_id")));
                            }
                            // An empty array hides the list and shows the no-data layout instead
                            // of an empty list.
                            if (productList.size() > 0) {
                                customListAdapter.notifyDataSetChanged();
                            } else {
                                mListView.setVisibility(View.GONE);
                                lay_no_data.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            System.out.println("sub_category parse eror=" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("sub_category volley error.." + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The category id is posted form-encoded under the key "category_id".
                params.put("category_id", category_id);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
