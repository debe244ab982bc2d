/*
 * Shows each cart item in a RecyclerView row and lets the user change its quantity with plus and
 * minus buttons or its area in a text field. Edits are not sent at once: the row handlers collect
 * them in two adapter-wide maps keyed by product id and reveal an update button owned by the
 * hosting screen. Pressing either update button posts one Volley request per collected entry, and
 * cartUpdated counts the replies so that the MyCartActivity serving as context is restarted only
 * after all of them succeed. Removing an item posts a single request and restarts the activity
 * when the server reports success.
 */
package com.oblavex.housecareglory.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Bean_Classes.ProductDetailItem;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.MyCartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The two update buttons, the toolbar and the payment details layout belong to the hosting screen.
 * The adapter only toggles their visibility and sets the buttons' click listeners.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private ArrayList<ProductDetailItem> mDataSet;
    private LayoutInflater inflater;
    /**
     * These buttons are shared by all rows: any row's handler can reveal them, and their click
     * listeners are reassigned on every bind.
     */
    Button btnupdatCart,btnupdatCart2;
    int from;
    String uid;
    SharedPreferences prefs;
    LinearLayout paymentDetails;
    /**
     * Holds the latest quantity per product id, filled by the plus and minus buttons. A product
     * changed several times keeps only its last value, because put replaces the earlier entry.
     */
    Map<String, Integer> quantityChanges = new HashMap<String, Integer>();
    /**
     * Holds the edited area text per product id. It is written on every change of an area field,
     * so it holds the text as it stood after the last keystroke.
     */
    Map<String, String> areaChanges = new HashMap<>();
    Toolbar toolbar;
    /**
     * Counts the update replies still awaited in the current round. It is reset with failed when
     * an update button is pressed, and cartUpdated consumes both.
     */
    int pending;
    boolean failed;
    /**
     * The user id is read once here from the default shared preferences. Every request this
     * adapter sends uses that id, and a missing key yields the getString default.
     */
    public CartAdapter(Context mContext, ArrayList<ProductDetailItem> mDataSet,Button btnupdatCart,Button btnupdatCart2,Toolbar toolbar,LinearLayout paymentDetails,int from)
    {
        this.mDataSet = mDataSet;
        this.mContext = mContext;
        this.from = from;
        inflater = LayoutInflater.from(mContext);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        uid = PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_id", "");
        this.toolbar = toolbar;
        this.btnupdatCart = btnupdatCart;this.btnupdatCart2 = btnupdatCart2;
        this.paymentDetails = paymentDetails;
    }

    /**
     * Every row uses the same layout, so viewType is ignored. The holder looks up its views once,
     * in its constructor.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating the layout
        View view = inflater.inflate(R.layout.lay_cart, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        final ViewHolder myHolder = (ViewHolder) holder;
        final ProductDetailItem item = mDataSet.get(position);
        // Id and name may carry HTML, which Html.fromHtml turns into styled text. The id shown
        // here is later read back with Integer.valueOf, so it must render as plain digits, or the
        // area watcher and the minus button throw NumberFormatException.
        myHolder.product_id.setText(Html.fromHtml(item.getProduct_id()));
        myHolder.product_name.setText(Html.fromHtml(item.getProduct_name()));
        // textvalue is the counter the plus and minus buttons read and rewrite, so it must hold an
        // integer string. product_quantity gets the same value but the buttons leave it alone.
        myHolder.textvalue.setText(item.getProduct_qty());
        myHolder.product_quantity.setText(item.getProduct_qty());
        myHolder.area.setText(item.getArea());
        myHolder.attribute_id.setText(item.getAttribute_id());
        myHolder.per_unit_price.setText(item.getPer_unit_price());
        myHolder.prod_price.setText(item.getProduct_price());
        myHolder.fld_type.setText(item.getFld_type());
        // The holder may be recycled from another item, so the watcher added in its previous bind
        // is detached before the field is filled. Without this, filling the field would fire the
        // old watcher, which would record the stored text as a user edit and reveal the second
        // update button although nothing was typed.
        myHolder.edt_area.removeTextChangedListener(myHolder.watcher);
        myHolder.edt_area.setText(item.getEdt_area());
        System.out.println("Manisdhper_unit_price"+item.getPer_unit_price());
        // The area price field shows the per-unit price, the same value as per_unit_price.
        myHolder.txt_area_price.setText(item.getPer_unit_price());
        // The field type picks which input the row offers. Checkbox and radio items hide quantity,
        // area and area price; area items show the area field and its price; any other type,
        // including an unknown one, shows only the quantity controls. For example, a type of
        // "area" hides lay_qty and shows lay_area and lay_area_Price.
        if (myHolder.fld_type.getText().toString().equals("checkbox")) {
            myHolder.lay_qty.setVisibility(View.GONE);
            myHolder.lay_area.setVisibility(View.GONE);
            myHolder.lay_area_Price.setVisibility(View.GONE);
        } else
        if (myHolder.fld_type.getText().toString().equals("area")) {
            myHolder.lay_qty.setVisibility(View.GONE);
            myHolder.lay_area.setVisibility(View.VISIBLE);
            myHolder.lay_area_Price.setVisibility(View.VISIBLE);

        }
        else if (myHolder.fld_type.getText().toString().equals("radio")) {
            myHolder.lay_qty.setVisibility(View.GONE);
            myHolder.lay_area.setVisibility(View.GONE);
            myHolder.lay_area_Price.setVisibility(View.GONE);

        }
        else {
            myHolder.lay_qty.setVisibility(View.VISIBLE);
            myHolder.lay_area.setVisibility(View.GONE);
            myHolder.lay_area_Price.setVisibility(View.GONE);

        }
        // A new watcher is stored on the holder so that the next bind of this holder can remove
        // exactly this one. It captures this row's item and holder.
        myHolder.edt_area.addTextChangedListener(myHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println(" ManishNotChange");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check only writes a log line when the field text equals the item's stored
                // area; it records nothing.
                if (item.getArea().equals(String.valueOf(s))) {
                    System.out.println("ManishChange");

                }
            }

            // Every change, including clearing the field, is recorded under the id shown in the
            // row and reveals the second update button. The payment details are not hidden here,
            // unlike in the minus handler.
            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("ManishChange change");
                if (areaChanges.containsKey(Integer.valueOf(myHolder.product_id.getText().toString()))) {
                    areaChanges.remove(Integer.valueOf(myHolder.product_id.getText().toString()));
                    areaChanges.put(myHolder.product_id.getText().toString(), String.valueOf( s));
                } else {
                    areaChanges.put(myHolder.product_id.getText().toString(), String.valueOf(s));
                }
                btnupdatCart2.setVisibility(View.VISIBLE);


            }
        });

        // Each tap adds one to the number shown, reveals the first update button and stores the
        // new count under the row's product id. For example, three taps on a row showing 2 leave 5
        // on screen and 5 in the map.
        myHolder.textincrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int new_quantity=0;
                new_quantity = Integer.valueOf(myHolder.textvalue.getText().toString()) + 1;
                myHolder.textvalue.setText(String.valueOf(new_quantity) );
                btnupdatCart.setVisibility(View.VISIBLE);
                if (quantityChanges.containsKey(myHolder.product_name.getText().toString())) {
                    quantityChanges.remove(myHolder.product_name.getText().toString());
                    quantityChanges.put(myHolder.product_id.getText().toString(), Integer.valueOf(myHolder.textvalue.getText().toString()));
                } else {
                    quantityChanges.put(myHolder.product_id.getText().toString(), Integer.valueOf(myHolder.textvalue.getText().toString()));
                }



            }
        });
        // Each tap lowers the number and records it; a row showing 3 records 2. At 1 the computed
        // 0 is not shown, so the text stays 1 and 1 is still recorded. The payment details are
        // hidden until an update button is pressed.
        myHolder.textdecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int new_quantity = Integer.valueOf(myHolder.textvalue.getText().toString()) - 1;
                btnupdatCart.setVisibility(View.VISIBLE);
                paymentDetails.setVisibility(View.GONE);
                // the quantity never drops below 1
                if (new_quantity != 0) {
                    myHolder.textvalue.setText(String.valueOf(new_quantity));

                }
                if (quantityChanges.containsKey(Integer.valueOf(myHolder.product_id.getText().toString()))) {
                    quantityChanges.remove(Integer.valueOf(myHolder.product_id.getText().toString()));
                    quantityChanges.put(myHolder.product_id.getText().toString(), Integer.valueOf(myHolder.textvalue.getText().toString()));
                } else {
                    quantityChanges.put(myHolder.product_id.getText().toString(), Integer.valueOf(myHolder.textvalue.getText().toString()));
                }

            }
        });
        // Removal is posted at once and does not touch the collected edits or the pending count.
        myHolder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveMyCartData(myHolder.product_id.getText().toString());


            }
        });
        // Both update buttons belong to the screen, not to a row, so each bind replaces their
        // listeners. Apart from a log line, the handlers read only the adapter-wide maps, so
        // whichever row bound last sends the same requests.
        btnupdatCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One reply is expected per map entry; with two quantity entries and one area
                // entry, the count starts at 3. If both maps are empty, no request is sent and
                // cartUpdated is never called, so neither a toast nor a reload follows.
                pending = quantityChanges.size() + areaChanges.size();
                failed = false;
                for (Map.Entry<String, Integer> entry : quantityChanges.entrySet()) {
                    UpdateMyCartData(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, String> entry : areaChanges.entrySet()) {
                    UpdateMyCartDataEDt(entry.getKey(), entry.getValue());
                }
                // The payment details are shown again at once, before the server has answered.
                btnupdatCart.setVisibility(View.GONE);
                paymentDetails.setVisibility(View.VISIBLE);
            }
        });
        btnupdatCart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same round as the first button's handler. It also hides the first
                // update button, since the same requests cover both maps.
                pending = quantityChanges.size() + areaChanges.size();
                failed = false;
                for (Map.Entry<String, Integer> entry : quantityChanges.entrySet()) {
                    UpdateMyCartData(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, String> entry : areaChanges.entrySet()) {
                    System.out.println("dsjbdkjvb" + entry.getValue() + entry.getKey());
                    UpdateMyCartDataEDt(entry.getKey(), String.valueOf(entry.getValue()));
                }
                System.out.println("ManishHOLDER"+item.getProduct_id()+"   "+myHolder.edt_area.getText().toString());
                btnupdatCart2.setVisibility(View.GONE);
                paymentDetails.setVisibility(View.VISIBLE);
                btnupdatCart.setVisibility(View.GONE);
            }
        });
    }

    // each update request of a tap reports here; the cart reloads once the server has answered them all
    void cartUpdated(boolean ok) {
        // Once failed is set, it stays set for the rest of the round, so one failure among several
        // replies gives the failure toast. Example: with pending at 3 and replies success, error,
        // success, the count goes 2, 1, 0, and the third call shows the failure message without
        // reloading.
        failed = failed || !ok;
        if (--pending > 0) {
            return;
        }
        if (failed) {
            Toast.makeText(mContext, "Cart update failed, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        // On full success, the host activity is finished and restarted from its own intent, with
        // animations suppressed by overridePendingTransition(0, 0), so it shows the updated cart.
        // mContext must be a MyCartActivity, or the cast throws ClassCastException.
        Toast.makeText(mContext, "Cart Updated Successfully", Toast.LENGTH_LONG).show();
        ((MyCartActivity)mContext).finish();
        ((MyCartActivity)mContext).overridePendingTransition(0, 0);
        ((MyCartActivity)mContext).startActivity(((MyCartActivity)mContext).getIntent());
        ((MyCartActivity)mContext).overridePendingTransition(0, 0);
    }

    /**
     * Posts the product id and user id to the remove endpoint; Volley sends the getParams map as a
     * form-encoded body. A reply counts as success only when its trimmed text is exactly
     * "success": the pattern has no special characters, and matches needs the whole string to fit
     * it. So " success\n" passes and "success:1" does not.
     */
    public void RemoveMyCartData(String product_id) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://cartservice.example/admin/admin/remove_cart_item",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("QUERYManish response=" + response);
                        if (response.trim().matches("success")) {
                            ((MyCartActivity)mContext).finish();
                            ((MyCartActivity)mContext).overridePendingTransition(0, 0);
                            ((MyCartActivity)mContext).startActivity(((MyCartActivity)mContext).getIntent());
                            ((MyCartActivity)mContext).overridePendingTransition(0, 0);
                        } else {
                            Toast.makeText(mContext, "Item not removed, please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("volley error==" + error);
                Toast.makeText(mContext, "Item not removed, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                System.out.println("uiduiduiddui" + uid);
                params.put("product_id", product_id);
                params.put("user_id", uid);
                return params;
            }
        };
        //adding the string request to request queue
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
        // Each call builds a queue for this one request. When the request finishes, the listener
        // clears the queue's cache and stops its dispatcher threads.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });
    }

    /**
     * Posts one product's quantity as "value" to the quantity endpoint. A success reply, a failure
     * reply or a Volley error each reports to cartUpdated once, which is what lets the pending
     * count reach zero. Like removal, it uses its own queue and stops it afterwards.
     */
    public void UpdateMyCartData(String productId, final Integer qty) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://cartservice.example/admin/admin/update_item_quantity",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("update_cart_quantityresponse=" + response);
                        cartUpdated(response.trim().matches("success"));
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("update_cart_quantity volley error==" + error);
                cartUpdated(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                System.out.println("product_idsdsd" + uid);
                params.put("product_id", productId);
                params.put("user_id", uid);
                params.put("value", String.valueOf(qty));
                return params;
            }
        };
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(request);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });
    }
    /**
     * Works like UpdateMyCartData but posts to the area endpoint, with the edited area text from
     * the field as "value".
     */
    public void UpdateMyCartDataEDt(String productId, String qty) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://cartservice.example/admin/admin/update_cart_area",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("update_cart_areaReaponce=" + response);
                        cartUpdated(response.trim().matches("success"));
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("update_cart_area volley error==" + error);
                cartUpdated(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("product_id", productId);
                params.put("user_id", uid);
                params.put("value", String.valueOf(qty));
                return params;
            }
        };
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(request);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });
    }


    /**
     * The count follows the list passed to the constructor, which is kept by reference. Changes
     * made through the caller's list therefore show here after a notify call.
     */
    @Override
    public int getItemCount()
    {
        return mDataSet.size();
    }

    /**
     * Holds the views of one cart row, looked up in the constructor so that binding does not
     * search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView amt_payable;

        ImageView productimage;
        TextView move_to_wish;
        TextView tax;
        TextView wholesale_price;
        public TextView product_id;
        public TextView product_location;
        public TextView product_name;

        public TextView product_discprice;
        public TextView product_discount;
        public TextView product_orinalprice;
        public TextView product_quantity;
        public TextView product_maxquantity;
        public TextView product_imageurl;
        LinearLayout lay_quantiy;
        TextView textincrement;
        TextView textdecrement;
        TextView outofstock;
        TextView textvalue;
        TextView remove;
        TextView finalqty;
        LinearLayout lay_wish;
        LinearLayout lay_quantiyInc;
        LinearLayout productmainlay;
        public  LinearLayout mLinearLayout;
        LinearLayout lay_discountprice;
        TextView qtyerror;
        TextView vendorid;
        Spinner spinquantity;

        LinearLayout   lay_wholesale_price;
        public TextView shade_name;
        public TextView area;
        public TextView per_unit_price;
        public TextView attribute_id;
        public TextView fld_type;
        public TextView prod_price;
        public LinearLayout lay_area,lay_qty,lay_area_Price;
        public EditText edt_area;
        TextView txt_area_price;
        /**
         * The watcher currently attached to this holder's area field, kept so that the next bind
         * can remove it before reusing the field.
         */
        TextWatcher watcher;

        public ViewHolder(final View itemView)
        {
            super(itemView);
            product_id=(TextView)itemView.findViewById(R.id.prod_id);
            product_name=(TextView) itemView.findViewById(R.id.prod_name);
            product_discprice=(TextView)itemView.findViewById(R.id.prod_discprice);
            product_discount=(TextView)itemView.findViewById(R.id.prod_discount);
            product_orinalprice=(TextView)itemView. findViewById(R.id.prod_orgprice);
            product_quantity=(TextView)itemView.findViewById(R.id.prod_quantity);
            product_maxquantity=(TextView)itemView. findViewById(R.id.prod_maxquantity);
            product_imageurl=(TextView)itemView.findViewById(R.id.prod_imgurl);
            lay_quantiy=(LinearLayout)itemView.findViewById(R.id.lay_quantiy);
            textincrement=(TextView)itemView. findViewById(R.id.textincrement);
            textdecrement=(TextView)itemView.findViewById(R.id.textdecrement);
            outofstock=(TextView)itemView. findViewById(R.id.outofstock);
            textvalue=(TextView)itemView.findViewById(R.id.textvalue);
            remove=(TextView)itemView. findViewById(R.id.remove);
            finalqty=(TextView)itemView.findViewById(R.id.finalqty);
            lay_wish=(LinearLayout)itemView. findViewById(R.id.lay_wish);
            lay_quantiyInc=(LinearLayout)itemView.findViewById(R.id.lay_quantiy1);
            lay_discountprice=(LinearLayout)itemView. findViewById(R.id.lay_discount_price);
            qtyerror=(TextView)itemView.findViewById(R.id.qtyerror);
            shade_name=(TextView)itemView.findViewById(R.id.shade_name);
            area=(TextView)itemView.findViewById(R.id.area);
            per_unit_price=(TextView)itemView.findViewById(R.id.per_unit_price);
            attribute_id=(TextView)itemView.findViewById(R.id.attribute_id);
            prod_price=(TextView)itemView.findViewById(R.id.prod_price);
            fld_type=(TextView)itemView.findViewById(R.id.fld_type);

            lay_area = (LinearLayout) itemView.findViewById(R.id.lay_area);
            lay_qty = (LinearLayout) itemView.findViewById(R.id.lay_qty);
            lay_area_Price = (LinearLayout) itemView.findViewById(R.id.lay_area_Price);
            edt_area = (EditText) itemView.findViewById(R.id.edt_area);
            txt_area_price = (TextView) itemView.findViewById(R.id.txt_area_price);



        }
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern in the default locale and
     * time zone. A new formatter is built on each call, and an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String getToday(String format) {

        Date date = new Date();
        return new SimpleDateFormat(format).format(date);
    }
}
