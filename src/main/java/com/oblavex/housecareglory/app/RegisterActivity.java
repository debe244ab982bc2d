/*
 * Collects registration details from a full-screen form, checks them on the device, and posts them
 * to the registration server. A "success" reply starts a second HTTP request that sends a
 * six-digit one-time code by SMS. Any reply to that request opens OTPActivity with every entered
 * value and the code. Control runs onClick → isAllValid → volley_RegisterUser → volley_OTP →
 * OTPActivity. The state value comes from the spinner listener through the shared state field
 * rather than from a text box. The code is drawn once in onCreate, so every attempt made on this
 * activity instance reuses the same code.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RegisterActivity extends AppCompatActivity
       implements View.OnClickListener {

    private EditText mEdUsername, mEdEmail, mEdPassword, mEdAddress, mEdCity, mEdPincode, mEdMobile;
    private TextInputLayout mUsernameMsg, mMailMsg, mPasswordMsg, mAddressMsg, mCityMsg, mPincodeMsg, mMobileMsg;
    private Button mBtnRegister;
    private ProgressBar mProgressBar;
    /**
     * Filled from the text fields on each Register tap and then passed on as arguments, so they
     * always hold the last values read.
     */
    String Username ,Mobile,Email,Password,Pincode,City,Address;
    /**
     * state stays null until a real state is picked, and returns to null when the placeholder is
     * picked again; isAllValid treats null as missing.
     */
    String otpString,state;
    private Spinner mStateSpinner;
    String Statea ="";
    Random random=new SecureRandom();
    int otp= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this order
        // must be kept.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);

        // initView must run first, because the spinner setup and the click listener both use the
        // view fields it assigns.
        initView();
        SpinnerSetup();
        mBtnRegister.setOnClickListener(this);
        // nextInt(900000) returns 0 to 899999, and adding 100000 moves that to 100000 to 999999,
        // so the code always has six digits: 0 becomes 100000 and 899999 becomes 999999.
        otp= random.nextInt(900000) + 100000;
        otpString= String.valueOf(otp);
    }

    /**
     * Fills the spinner from the india_states array resource and keeps the state field in step
     * with whatever is selected.
     */
    private void SpinnerSetup(){

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.india_states, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStateSpinner.setAdapter(adapter);
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder entry does not count as a chosen state
                if ("Select State".matches(parent.getItemAtPosition(position).toString())) {
                    state = null;
                }
                else {
                    // Any other entry is stored by its display text, and that text is what gets
                    // sent to the server.
                    state = parent.getItemAtPosition(position).toString();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses a slide-out animation when the screen closes instead of the default transition.
        this.overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_out_right);
    }

    private void initView()
    {
        mUsernameMsg = (TextInputLayout) findViewById(R.id.username_msg);
        mEdUsername = (EditText) findViewById(R.id.ed_username);
        mAddressMsg = (TextInputLayout) findViewById(R.id.address_msg);
        mEdAddress = (EditText) findViewById(R.id.ed_address);
        mStateSpinner = (Spinner) findViewById(R.id.stateSpinner);
        mCityMsg = (TextInputLayout) findViewById(R.id.city_msg);
        mEdCity = (EditText) findViewById(R.id.ed_city);
        mPincodeMsg = (TextInputLayout) findViewById(R.id.pincode_msg);
        mEdPincode = (EditText) findViewById(R.id.ed_pincode);
        mMobileMsg = (TextInputLayout) findViewById(R.id.mobile_msg);
        mEdMobile = (EditText) findViewById(R.id.ed_mobile);
        mMailMsg = (TextInputLayout) findViewById(R.id.mail_msg);
        mEdEmail = (EditText) findViewById(R.id.ed_email);
        mPasswordMsg = (TextInputLayout) findViewById(R.id.password_msg);
        mEdPassword = (EditText) findViewById(R.id.ed_password);
        mBtnRegister = (Button) findViewById(R.id.btnRegister);
        mProgressBar = (ProgressBar)findViewById(R.id.ProgressBar);

    }

    @Override
    public void onClick(View v) {
        // Only the Register button is wired to this listener, so no other id is handled.
        switch (v.getId()) {
            case R.id.btnRegister:
                Username  = mEdUsername.getText().toString();
                Address   = mEdAddress.getText().toString();
                Password  = mEdPassword.getText().toString();
                // Only the email is trimmed before use; all other fields are validated and sent
                // exactly as typed.
                Email     = mEdEmail.getText().toString().trim();
                City      = mEdCity.getText().toString();
                Pincode   = mEdPincode.getText().toString();
                Mobile    = mEdMobile.getText().toString();
                if(isAllValid(Username,Address,Password,Email,City,state,Pincode,Mobile))
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    volley_RegisterUser(Username,Address,Password,Email,City,Pincode,Mobile,state);
                    System.out.println("SuccManish");

                }
        }
    }

    /**
     * Sets or clears the error on every field's TextInputLayout, so all problems show at once. The
     * final condition then repeats each check and returns true only when all of them pass. For
     * example, pincode "56001" has five characters, so it shows an error and the method returns
     * false even if everything else is filled in.
     */
    public boolean isAllValid(String username, String address,String password,String email,String city, String statea,String pincode,String mobile) {
        if (username.isEmpty()) {
            mUsernameMsg.setError("Outlet Name is empty");
        } else if (username.length() != 0) {
            mUsernameMsg.setError(null);
        }
        if (address.isEmpty()) {
            mAddressMsg.setError("Outlet Address is empty");
        } else if (address.length() != 0) {
            mAddressMsg.setError(null);
        }
        if (city.isEmpty()) {
            mCityMsg.setError("Enter Proper City ");
        } else if (city.length() != 0) {
            mCityMsg.setError(null);
        }
        // Accepts a length of exactly six; only the length is checked here, not whether the
        // characters are digits.
        if (pincode.length() >= 6 && pincode.length() <= 6) {
            if (pincode.length() != 0)
                mPincodeMsg.setError(null);
        }
        else {
            mPincodeMsg.setError("Enter Proper Pincode = 6");
        }
        // A length of 10 to 12 characters passes, so "9876543210" (10) is accepted and "98765" (5)
        // gets the error.
        if (mobile.length() >= 10 && mobile.length() <=12) {
            if (mobile.length() != 0)
                mMobileMsg.setError(null);
        }
        else {
            mMobileMsg.setError("Enter Proper Mobile Number");
        }
        if (email.isEmpty()) {
            mMailMsg.setError("Email id empty");
        } else if(!email.trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")){
            mMailMsg.setError("Invalid Email");
           } else if (email.length() != 0) {
             mMailMsg.setError(null);
        }
        if (password.isEmpty()) {
            mPasswordMsg.setError("Password is empty");
        } else if (password.length() != 0) {
            mPasswordMsg.setError(null);
        }
        // The spinner has no error layout, so a missing state is reported with a toast instead.
        if (statea == null) {
            Toast.makeText(RegisterActivity.this, "Select State", Toast.LENGTH_SHORT).show();
        }
        // This must stay in step with the checks above; those only set messages, and this
        // expression alone decides the result.
        if (!username.isEmpty() && !address.isEmpty() && !city.isEmpty()
                && pincode.length() == 6 && mobile.length() >= 10 && mobile.length() <= 12
                && email.trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")
                && !password.isEmpty() && statea != null) {
            System.out.println("TrueManish");
            return true;
        }
        System.out.println("FalseManish");
        return false;
    }

    /**
     * Posts the form fields to the registration endpoint, and the reply text decides what happens
     * next. The progress bar shown by onClick is hidden on every reply and on error.
     */
    public void volley_RegisterUser(final String Username ,final String Address,final String Password,final String Email,final String City,final String Pincode,final String Mobile,final String state) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/admin/admin/user_registration_email", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressBar.setVisibility(View.GONE);
                System.out.println("reg response=" + response);
                // A null or blank reply only hides the progress bar; neither branch below runs.
                if(response != null && response.trim().length() > 0)
                {
                    // "exist" has no regex metacharacters, so this matches only when the trimmed
                    // reply is exactly that word. The success branch below accepts "success"
                    // anywhere in the reply.
                    if(response.trim().matches("exist"))
                    {
                        mProgressBar.setVisibility(View.GONE);
                        mMailMsg.setError("Email Id is already registred");
                    }
                    else if(response.trim().contains("success"))
                    {
                        mProgressBar.setVisibility(View.GONE);

                        // The SMS step starts only after the server accepts the registration, and
                        // it receives the same values that were sent.
                        volley_OTP(Username,Address,Password,Email,City,Pincode,Mobile,state);

                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("reg volley error==" + error);
                mProgressBar.setVisibility(View.GONE);
                // Network or HTTP failures end here, and the user stays on the form to try again.
                Toast.makeText(RegisterActivity.this, "Registration was unsuccessfull", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("address", Address);
                p.put("pincode", Pincode);
                p.put("full_name", Username);
                p.put("mobile", Mobile);
                p.put("email", Email);
                p.put("password", Password);
                p.put("city", City);
                p.put("state", state);
                return p;
            }
        };

        // Each call builds its own queue. The finished listener below clears its cache and stops
        // it once this single request completes, so queues do not pile up across attempts.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });
    }
    /**
     * Sends the SMS request; every parameter goes in the URL query. On any non-null reply it hands
     * all registration values and the code to OTPActivity.
     */
    public void volley_OTP(final String Username ,final String Address,final String Password,final String Email,final String City,final String Pincode,final String Mobile,final String state){

        // Uri.encode escapes characters such as '+' or spaces in the mobile number so they survive
        // in the query string. The code is appended from otpString.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://203.0.113.10/smsapi/httpapi.jsp?username=SMS_USERNAME&password=SMS_PASSWORD&from=SENDER_ID&to="+Uri.encode(Mobile)+"&text=Your+One+Time+Password+for+Home+Helper+is+:"+otpString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("volley_OTPresponse=" + response);
                // The reply content is not checked; any non-null reply counts as sent.
                if (response != null)
                {
                    Intent i = new Intent(RegisterActivity.this,OTPActivity.class);
                    i.putExtra("Username",Username);
                    i.putExtra("Address",Address);
                    i.putExtra("Password",Password);
                    i.putExtra("Email",Email);
                    i.putExtra("City",City);
                    // The state travels under the key "Statea", so the receiving screen must read
                    // it with that key.
                    i.putExtra("Statea",state);
                    i.putExtra("Pincode",Pincode);
                    i.putExtra("Mobile",Mobile);
                    // Passing the code lets the next screen compare it with what the user types.
                    i.putExtra("OTP",otpString);
                    RegisterActivity.this.startActivity(i);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("volley_OTP error.." + error.getMessage());
                Toast.makeText(RegisterActivity.this, "OTP could not be sent", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The body stays empty because all values are already in the URL.
                Map<String, String> p = new HashMap<>();
                return p;
            }
        };
        // Same one-shot queue pattern as the registration request: it is stopped once its single
        // request finishes.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });
    }

}
