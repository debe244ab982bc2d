/*
 * Lets a signed-in customer pick a delivery date and time and posts them, with the cart subtotal,
 * to the place_order endpoint. The pickers write zero-padded text into the date and time fields,
 * and the book button refuses to send until both are set. The progress bar stays visible from the
 * send until either callback answers. A success reply returns to an existing DashBordActivity and
 * closes this screen; any other reply leaves the choices in place for another try.
 */
package com.oblavex.housecareglory.app;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Constants.URLConstants;
import com.oblavex.housecareglory.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DeliveryProduct extends AppCompatActivity implements View.OnClickListener {
    private TextView mTxtSubtotal, mTxtDate, mTxtTime;
    private Button mBtnBook;
    ProgressBar ProgressBar;
    /**
     * Empty strings mean nothing has been chosen yet; the book check relies on these starting
     * values rather than null.
     */
    String subtotal = "", user_id = "", date = "", time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_product);
        // Shown and sent exactly as received from the caller, never parsed or recalculated here.
        subtotal = getIntent().getStringExtra("subtotal");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DeliveryProduct.this);
        // Empty when no one is signed in, and sent as it is.
        user_id = prefs.getString("user_id", "");
        mTxtSubtotal = (TextView) findViewById(R.id.txt_subtotal);
        mTxtDate = (TextView) findViewById(R.id.txt_date);
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mBtnBook = (Button) findViewById(R.id.btn_book);
        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        mTxtSubtotal.setText("Subtotal: \u20B9" + subtotal);
        mTxtDate.setOnClickListener(this);
        mTxtTime.setOnClickListener(this);
        mBtnBook.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The current date and time, used only as the pickers' starting values.
        Calendar c = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.txt_date:
                new DatePickerDialog(DeliveryProduct.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is 0-based, so the third month arrives as 2 and is
                        // written "03"; a day of 5 becomes "05".
                        date = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
                        mTxtDate.setText(date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.txt_time:
                new TimePickerDialog(DeliveryProduct.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The dialog shows a 12-hour clock, but hourOfDay runs 0 to 23, so 3:07 PM
                        // is stored as "15:07".
                        time = String.format("%02d:%02d", hourOfDay, minute);
                        mTxtTime.setText(time);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
                break;
            case R.id.btn_book:
                // Both must be picked; a date without a time, or a time without a date, stops here
                // with a toast.
                if (date.isEmpty() || time.isEmpty()) {
                    Toast.makeText(DeliveryProduct.this, "Select date and time", Toast.LENGTH_SHORT).show();
                } else {
                    ProgressBar.setVisibility(View.VISIBLE);
                    volleyPlaceOrder();
                }
                break;
        }
    }

    public void volleyPlaceOrder() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "place_order",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("place_order response=" + response);
                        // matches needs the whole trimmed body to equal success, so success
                        // followed by any extra text, or a JSON reply, counts as a failure.
                        if (response.trim().matches("success")) {
                            Toast.makeText(DeliveryProduct.this, "Order placed successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(DeliveryProduct.this, DashBordActivity.class);
                            // CLEAR_TOP closes whatever sits above an existing DashBordActivity,
                            // including this screen, rather than adding another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(DeliveryProduct.this, "Order could not be placed", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The bar is hidden on failure too, so the user can press book again.
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("place_order volley error.." + error.getMessage());
                        Toast.makeText(DeliveryProduct.this, "Order could not be placed", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: date is year-month-day text and time is 24-hour HH:mm, both
                // as built by the pickers.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("date", date);
                params.put("time", time);
                params.put("sub_total", subtotal);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
