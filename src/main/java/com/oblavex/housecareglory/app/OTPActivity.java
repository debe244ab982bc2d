/*
 * Confirms a one-time code for a sign-up and then registers the user on the server. onCreate takes
 * the sign-up fields and the expected code from the launching Intent's extras. Pressing verify
 * compares the typed code on the device with that expected code, and only on a match posts
 * user_registration with the stored fields. A reply containing "UserId=" sends the user to
 * LoginActivity and closes this screen, while an "exist" reply shows an error under the code
 * field.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Constants.URLConstants;
import com.oblavex.housecareglory.R;

import java.util.HashMap;
import java.util.Map;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mEdOtp;
    private TextInputLayout mOtpMsg;
    private TextView mTxtMobile;
    private Button mBtnVerify;
    private ProgressBar mProgressBar;
    /**
     * All nine values are filled once in onCreate from the extras and stay fixed; every one except
     * OTP is sent in the registration request.
     */
    String Username, Address, Password, Email, City, Statea, Pincode, Mobile, OTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Bundle b = getIntent().getExtras();
        Username = b.getString("Username", "");
        Address = b.getString("Address", "");
        Password = b.getString("Password", "");
        Email = b.getString("Email", "");
        City = b.getString("City", "");
        Statea = b.getString("Statea", "");
        Pincode = b.getString("Pincode", "");
        Mobile = b.getString("Mobile", "");
        OTP = b.getString("OTP", "");
        initView();
        // Shows which number the code was sent to, taken from the Mobile extra.
        mTxtMobile.setText("OTP sent to " + Mobile);
        mBtnVerify.setOnClickListener(this);
    }

    private void initView() {
        mOtpMsg = (TextInputLayout) findViewById(R.id.otp_msg);
        mEdOtp = (EditText) findViewById(R.id.ed_otp);
        mTxtMobile = (TextView) findViewById(R.id.txt_mobile);
        mBtnVerify = (Button) findViewById(R.id.btnVerify);
        mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnVerify) {
            // The input is trimmed and must equal OTP exactly, so " 1234 " matches "1234" but
            // "01234" does not.
            if (mEdOtp.getText().toString().trim().equals(OTP)) {
                // Clearing the error before the request removes a "Wrong OTP" message left by an
                // earlier failed attempt.
                mOtpMsg.setError(null);
                mProgressBar.setVisibility(View.VISIBLE);
                volley_RegisterUser();
            } else {
                mOtpMsg.setError("Wrong OTP");
            }
        }
    }

    public void volley_RegisterUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "user_registration",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressBar.setVisibility(View.GONE);
                        System.out.println("user_registration response=" + response);
                        if (response != null) {
                            // matches() tests the whole trimmed reply against the pattern, so only
                            // a reply that is exactly "exist" takes this branch.
                            if (response.trim().matches("exist")) {
                                mOtpMsg.setError("Email Id is already registred");
                            } else if (response.trim().contains("UserId=")) {
                                Toast toast = Toast.makeText(OTPActivity.this, "Registered Successfully", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Intent n = new Intent(OTPActivity.this, LoginActivity.class);
                                // CLEAR_TOP removes any activities above an existing LoginActivity
                                // in the task, and finish() drops this screen so back does not
                                // return to it.
                                n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(n);
                                finish();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("user_registration volley error==" + error);
                        // Network errors get this toast; a reply that is neither "exist" nor
                        // contains "UserId=" only hides the spinner, with no message.
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(OTPActivity.this, "Registration was unsuccessfull", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                // Keys are the server's field names and the values come from the extras, so Statea
                // is sent as "state" and Username as "full_name".
                p.put("address", Address);
                p.put("pincode", Pincode);
                p.put("full_name", Username);
                p.put("mobile", Mobile);
                p.put("email", Email);
                p.put("password", Password);
                p.put("city", City);
                p.put("state", Statea);
                return p;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
