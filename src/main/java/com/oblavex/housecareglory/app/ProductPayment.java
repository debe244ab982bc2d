/*
 * Shows the paid and unpaid amounts for one order line, lists its earlier payments and lets the
 * user pay the unpaid balance through PaymentGatewayActivity. The order ids and the three amounts
 * arrive as Intent extras, and user_id comes from preferences; payment_history is fetched with
 * those ids. Pay launches the gateway for the full unpaid amount with startActivityForResult, and
 * a successful result is recorded through add_payment. After the server confirms it, the local
 * paid and unpaid figures are adjusted and the history is fetched again. Amounts are kept as
 * strings and parsed each time arithmetic is needed.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.PaymentHistoryAdapter;
import com.oblavex.housecareglory.Bean_Classes.PaymentHistoryItem;
import com.oblavex.housecareglory.Constants.URLConstants;
import com.oblavex.housecareglory.R;
import com.paymentgateway.PaymentGatewayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPayment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the gateway's result.
     */
    int FONEPAISAPG_RET_CODE = 1;
    private TextView mTxtGrandTotal, mTxtPaid, mTxtUnpaid, mTxtNoHistory;
    private RecyclerView mRvPaymentHistory;
    private Button mBtnPay;
    ProgressBar ProgressBar;
    ArrayList<PaymentHistoryItem> historyList;
    PaymentHistoryAdapter paymentHistoryAdapter;
    /**
     * paid, unpaid and grand_total default to "0" when their extras are absent; grand_total is
     * never changed here, only paid and unpaid.
     */
    String user_id = "", order_id, order_detail_id, product_id, paid, unpaid, grand_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_payment);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ProductPayment.this);
        user_id = prefs.getString("user_id", "");
        Bundle b = getIntent().getExtras();
        order_id = b.getString("order_id", "");
        order_detail_id = b.getString("order_detail_id", "");
        product_id = b.getString("product_id", "");
        paid = b.getString("Paid", "0");
        unpaid = b.getString("Unpaid", "0");
        grand_total = b.getString("Grand_total", "0");
        initView();
        // Amounts are shown straight from the extras before any network call, so they appear even
        // if the history request fails.
        showAmounts();
        historyList = new ArrayList<>();
        paymentHistoryAdapter = new PaymentHistoryAdapter(this, historyList);
        mRvPaymentHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvPaymentHistory.setAdapter(paymentHistoryAdapter);
        mBtnPay.setOnClickListener(this);
        ProgressBar.setVisibility(View.VISIBLE);
        volleyPaymentHistory();
    }

    private void initView() {
        mTxtGrandTotal = (TextView) findViewById(R.id.txt_grand_total);
        mTxtPaid = (TextView) findViewById(R.id.txt_paid);
        mTxtUnpaid = (TextView) findViewById(R.id.txt_unpaid);
        mTxtNoHistory = (TextView) findViewById(R.id.txt_no_history);
        mRvPaymentHistory = (RecyclerView) findViewById(R.id.rv_payment_history);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
    }

    private void showAmounts() {
        mTxtGrandTotal.setText("Total: \u20B9" + grand_total);
        mTxtPaid.setText("Paid: \u20B9" + paid);
        mTxtUnpaid.setText("Unpaid: \u20B9" + unpaid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            // The unpaid text must be non-empty and above zero; "0" or "-5" shows "Nothing to pay"
            // and no gateway is launched.
            if (unpaid.isEmpty() || Double.parseDouble(unpaid) <= 0) {
                Toast.makeText(ProductPayment.this, "Nothing to pay", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ProductPayment.this, PaymentGatewayActivity.class);
            // The whole unpaid balance is offered as the amount; this screen has no
            // partial-payment path.
            intent.putExtra(PaymentGatewayActivity.EXTRA_AMOUNT, unpaid);
            startActivityForResult(intent, FONEPAISAPG_RET_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FONEPAISAPG_RET_CODE) {
            // All three conditions must hold: an OK result code, a returned Intent and a status
            // extra equal to "success"; a cancelled or failed gateway result falls through to the
            // toast.
            if (resultCode == RESULT_OK && data != null && "success".equals(data.getStringExtra(PaymentGatewayActivity.EXTRA_STATUS))) {
                ProgressBar.setVisibility(View.VISIBLE);
                // The amount recorded is the one the gateway returns, not the unpaid value that
                // was sent, together with the gateway's transaction id.
                volleyAddPayment(data.getStringExtra(PaymentGatewayActivity.EXTRA_AMOUNT), data.getStringExtra(PaymentGatewayActivity.EXTRA_TRANSACTION_ID));
            } else {
                Toast.makeText(ProductPayment.this, "Payment was not completed", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void volleyPaymentHistory() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "payment_history",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("payment_history response=" + response);
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("payment_history");
                            // Clearing first means each refresh, including the one after a
                            // payment, replaces the list instead of adding to it.
                            historyList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                PaymentHistoryItem item = new PaymentHistoryItem();
                                item.setAmount(obj.getString("amount"));
                                item.setDate(obj.getString("date"));
                                historyList.add(item);
                            }
                            // The "no history" text shows only when the parsed array was empty.
                            mTxtNoHistory.setVisibility(historyList.isEmpty() ? View.VISIBLE : View.GONE);
                            paymentHistoryAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            System.out.println("payment_history parse eror=" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("payment_history volley error.." + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("order_id", order_id);
                params.put("order_detail_id", order_detail_id);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void volleyAddPayment(final String amount, final String transaction_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "add_payment",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("add_payment response=" + response);
                        if (response.trim().matches("success")) {
                            Toast.makeText(ProductPayment.this, "Payment successful", Toast.LENGTH_LONG).show();
                            // Local figures change only after the server confirms; with paid
                            // "500", unpaid "800" and an amount of "200" they become "700.00" and
                            // "600.00".
                            paid = String.format("%.2f", Double.parseDouble(paid) + Double.parseDouble(amount));
                            unpaid = String.format("%.2f", Double.parseDouble(unpaid) - Double.parseDouble(amount));
                            showAmounts();
                            // The history is fetched again so the new payment appears in the list.
                            volleyPaymentHistory();
                        } else {
                            // A non-success reply leaves paid and unpaid unchanged, even though
                            // the gateway reported the payment as done.
                            Toast.makeText(ProductPayment.this, "Payment could not be recorded", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("add_payment volley error.." + error.getMessage());
                        Toast.makeText(ProductPayment.this, "Payment could not be recorded", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("order_id", order_id);
                params.put("order_detail_id", order_detail_id);
                params.put("product_id", product_id);
                params.put("amount", amount);
                params.put("transaction_id", transaction_id);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
