/*
 * Lets a signed-in user edit their profile and send it to the server. On creation it binds the
 * views, reads an optional subtotal extra and the stored user_id, fills the state spinner, and
 * then asks the server for the user's current details to prefill the form. Tapping the update
 * button runs isAllValid, and only when every check passes does it post the values through
 * volleyUpdateUser. A successful reply is copied into the default SharedPreferences, and the user
 * moves on to DeliveryProduct with the same subtotal. The state field is written by the spinner
 * listener and read when the update is sent.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout mContainerToolbar;
    private Toolbar mToolbar;
    private TextView mToolTitle;
    private ImageView mImvCart;
    private ImageView mSearch;
    private FrameLayout mContentMain;
    private TextInputLayout mUsernameMsg;
    private EditText mEdUsername;
    private TextInputLayout mAddressMsg;
    private EditText mEdAddress;
    private Spinner mStateSpinner;
    private TextInputLayout mCityMsg;
    private EditText mEdCity;
    private TextInputLayout mPincodeMsg;
    private EditText mEdPincode;
    private TextInputLayout mMobileMsg;
    private EditText mEdMobile;
    private TextInputLayout mMailMsg;
    private EditText mEdEmail;
    private TextInputLayout mPasswordMsg;
    private EditText mEdPassword;
    private Button mBtnUpdate;
    /**
     * Subtotal handed in through the intent extras. It is not used here except to pass it on
     * unchanged to DeliveryProduct after a successful update, and it stays null when the intent
     * has no extras.
     */
    String subtotalval;
    /**
     * Built in SpinnerSetup and read by volleyGetInfo to turn a stored state name into a spinner
     * position, so it must exist before that request's reply arrives.
     */
    ArrayAdapter<CharSequence> adapter;
    /**
     * state holds the last real state picked in the spinner and is what the update request sends.
     * User_state holds the state name read from the server.
     */
    String state,User_state;
    private ProgressBar mProgressBar;
    /**
     * Sent as the key of both requests; it stays an empty string when the preferences hold no
     * user_id.
     */
    String user_id = "";
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        // Views are bound first because every later step in onCreate, and both request listeners,
        // touch them.
        initView();
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // A missing key gives an empty string, but when there are no extras at all the field
            // stays null.
            subtotalval = extras.getString("subtotal","");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(UpdateProfile.this);
        // Read once here; volleyUpdateUser later sends this field, not a value from the form.
        user_id = prefs.getString("user_id","");
        setOnclick();
        // The order matters: the spinner adapter has to exist before volleyGetInfo's reply tries
        // to select a state in it.
        SpinnerSetup();
        volleyGetInfo(user_id);

    }

    private void initView() {
        mContainerToolbar = (LinearLayout) findViewById(R.id.container_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolTitle = (TextView) findViewById(R.id.tool_title);
        mImvCart = (ImageView) findViewById(R.id.imv_cart);
        mSearch = (ImageView) findViewById(R.id.search);
        mContentMain = (FrameLayout) findViewById(R.id.content_main);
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
        mBtnUpdate = (Button) findViewById(R.id.btnUpdate);
        mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
    }

    /**
     * Only the update button gets a listener; the toolbar title and cart icon are hidden on this
     * screen.
     */
    private void setOnclick(){
        mBtnUpdate.setOnClickListener(this);
        mToolTitle.setVisibility(View.GONE);
        mImvCart.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnUpdate:
                // Reads every input as raw text. Country is a fixed empty string that isAllValid
                // receives but never checks.
                String username = mEdUsername.getText().toString();
                String address = mEdAddress.getText().toString();
                String city = mEdCity.getText().toString();
                String country = "";
                String pincode = mEdPincode.getText().toString();
                String mobile = mEdMobile.getText().toString();
                String email = mEdEmail.getText().toString();
                String password = mEdPassword.getText().toString();
                // The progress bar is shown only after validation passes, and either listener in
                // volleyUpdateUser hides it again.
                if (isAllValid(username,address,city,country,pincode,mobile,email,password)){
                mProgressBar.setVisibility(View.VISIBLE);
                 // state comes from the field the spinner listener fills, so it is the last real
                 // state chosen, or the one preselected from the server.
                 volleyUpdateUser(username,address,city,pincode,mobile,state,email,password);
                    System.out.println("SuccArjun");
                }
                break;
            default:
                break;
        }
    }

    private void SpinnerSetup() {
        adapter = ArrayAdapter.createFromResource(this, R.array.india_states, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStateSpinner.setAdapter(adapter);
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the "Select State" entry leaves state as it was; any other entry
                // becomes the state to send.
                if ("Select State".matches(parent.getItemAtPosition(position).toString())) {

                }
                else {
                    state = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Runs every check before deciding, setting or clearing each TextInputLayout error so the user
     * sees all problems at once. It returns true only when nothing fails. For example, pincode
     * "56001" fails because it has 5 characters, and mobile "9876543210" passes because it has 10.
     */
    public boolean isAllValid( String username,String address,String city,String country, String pincode,
            String mobile,String email,String password) {
        // NAME
        if (username.isEmpty()) {
            mUsernameMsg.setError("Outlet Name is empty");
        } else if (username.length() != 0) {
            mUsernameMsg.setError(null);
        }

        // OUTLET ADDRESS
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

        // PINCODE NUMBER
        if (pincode.length() < 6 || pincode.length() > 6) {
            mPincodeMsg.setError("Enter Proper Pincode = 6");
        } else if (pincode.length() != 0) {
            mPincodeMsg.setError(null);
        }
        // MOBILE NUMBER
        if (mobile.length() < 10 || mobile.length() > 12) {
            mMobileMsg.setError("Enter Proper Mobile Number");
        } else if (mobile.length() != 0) {
            mMobileMsg.setError(null);
        }
        // E-MAIL
        if (email.isEmpty()) {
            mMailMsg.setError("Email id empty");
        } else if (!email
                .trim()
                .matches(
                        "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
            mMailMsg.setError("Invalid Email");
        } else if (email.length() != 0) {
            mMailMsg.setError(null);
        }
        // PASSWORD
        if (password.isEmpty()) {
            mPasswordMsg.setError("Password is empty");
        } else if (password.length() != 0) {
            mPasswordMsg.setError(null);
        }
        // STATE
        if (mStateSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(UpdateProfile.this, "Please select State", Toast.LENGTH_LONG).show();
        }
        // RETURN
        if (username.isEmpty() || address.isEmpty() || city.isEmpty()
                || pincode.isEmpty() || mobile.isEmpty() || mPincodeMsg.getError() != null
                || mMobileMsg.getError() != null || mMailMsg.getError() != null
                || mPasswordMsg.getError() != null || mStateSpinner.getSelectedItemPosition() <= 0) {
            System.out.println("FalseArjun");
            return false;
        }
        else {

            System.out.println("TrueArjun");
            return true;
        }

    }
    /**
     * Posts the profile as form parameters. The state parameter shadows the field, and the user_id
     * sent is the field read in onCreate. A reply that trims to "failed" shows an error toast; any
     * other reply is parsed as JSON holding a user_data array.
     */
    public void volleyUpdateUser(String Username, String Address, String City,String Pincode,
                                  String Mobile,String state,String email,String password) {

        StringRequest myReq = new StringRequest(Request.Method.POST,
                "https://shop-backend.example/admin/admin/update_user",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Hidden before the reply is examined, so the bar goes away on both
                        // success and failure.
                        mProgressBar.setVisibility(View.GONE);
                        System.out.println("update_user response=" + response);
                        if (response != null)
                        {
                            // "failed" holds no special regex characters, so only that exact word,
                            // after trimming, counts as a refusal.
                            if (response.trim().matches("failed")){
                                Toast.makeText(UpdateProfile.this, "Err", Toast.LENGTH_LONG).show();

                            }
                            else {
                                try
                                {
                                    // A reply that is not JSON, a missing user_data array or a
                                    // missing key in an entry throws, and the catch below shows
                                    // the failure toast.
                                    JSONObject jObj = new JSONObject(response);
                                    System.out.println("update response="+response);
                                    JSONArray jsonMainNode = jObj.getJSONArray("user_data");
                                    if (jsonMainNode.length()>0)
                                    {
                                        for (int i = 0; i < jsonMainNode.length(); i++)
                                        {
                                            JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                                            System.out.println("tetststs");
                                            // Copies the server's version of the profile into the
                                            // default preferences under the same keys other
                                            // screens read. apply writes to disk asynchronously.
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateProfile.this);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("user_id", jsonChildNode.getString("user_id").toString());
                                            editor.putString("email", jsonChildNode.getString("email").toString());
                                            editor.putString("mobile", jsonChildNode.getString("mobile").toString());
                                            editor.putString("address", jsonChildNode.getString("address").toString());
                                            editor.putString("full_name", jsonChildNode.getString("full_name").toString());
                                            editor.putString("pincode", jsonChildNode.getString("pincode").toString());
                                            editor.putString("state", jsonChildNode.getString("state").toString());
                                            editor.putString("account_type", jsonChildNode.getString("account_type").toString());
                                            editor.putString("city", jsonChildNode.getString("city").toString());
                                            editor.apply();
                                            Toast.makeText(UpdateProfile.this, "Profile Updated Successfully", Toast.LENGTH_LONG).show();
                                            // Passes the subtotal on so the delivery screen gets
                                            // the amount given to this one. finish removes this
                                            // screen from the back stack.
                                            Intent intent = new Intent(UpdateProfile.this,DeliveryProduct.class);
                                            intent.putExtra("subtotal",subtotalval);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    System.out.println("Login parse eror="+e.getMessage());
                                    Toast.makeText(UpdateProfile.this, "User Update was unsuccessfull", Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("update_user volley error==" + error);
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateProfile.this, "User Update was unsuccessfull", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values captured from
                // onClick are sent as they were at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("address", Address);
                params.put("pincode", Pincode);
                params.put("full_name",Username);
                params.put("mobile", Mobile);
                params.put("city",City);
                params.put("state",state);
                params.put("password", password);
                params.put("email",email);
                return params;
            }
        };
        // A fresh queue is made for each call, and it is stopped once its single request finishes
        // so its worker threads do not linger.
        final RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(myReq);
        rq.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rq.stop();
            }
        });
    }


    /**
     * Fetches the stored profile and prefills the form. Null or absent keys are skipped, so the
     * matching fields keep their current text. For state, adapter.getPosition returns the index of
     * an equal list item, or -1 when there is none. The selection then goes through the spinner
     * listener, which fills state, so an unchanged profile can be resubmitted without picking the
     * state again.
     */
    public void volleyGetInfo(final String user_id) {
        StringRequest myReq = new StringRequest(Request.Method.POST,
                "https://shop-backend.example/admin/admin/user_detail",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Hidden as soon as any reply arrives, whatever it holds.
                        mProgressBar.setVisibility(View.GONE);
                        System.out.println("Get Info response="+response);
                        if (response != null)
                        {
                            try
                            {
                                JSONObject jObj = new JSONObject(response);

                                // A missing user_detail key throws a JSONException, which the
                                // catch below reports with a toast.
                                JSONArray jsonArray = jObj.getJSONArray("user_detail");
                                if (jsonArray != null && jsonArray.length() != 0) {


                                    // Each entry overwrites the same fields, so when several are
                                    // returned the last one wins.
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject jsonChildNode = jsonArray.getJSONObject(i);

                                        if (!jsonChildNode.isNull("address")) {
                                            mEdAddress.setText(jsonChildNode.getString("address").toString());
                                        }

                                        if (!jsonChildNode.isNull("city")) {
                                            mEdCity.setText(jsonChildNode.getString("city").toString());
                                        }

                                        if (!jsonChildNode.isNull("pincode")) {
                                            mEdPincode.setText(jsonChildNode.getString("pincode").toString());
                                        }
                                        if (!jsonChildNode.isNull("full_name")) {
                                            mEdUsername.setText(jsonChildNode.getString("full_name").toString());
                                        }
                                        if (!jsonChildNode.isNull("mobile")) {
                                            mEdMobile.setText(jsonChildNode.getString("mobile").toString());
                                        }
                                        if (!jsonChildNode.isNull("email")) {
                                            mEdEmail.setText(jsonChildNode.getString("email").toString());
                                        }

                                        if (!jsonChildNode.isNull("state")) {
                                            User_state = jsonChildNode.getString("state").toString();
                                            // For example, a stored name equal to the list item at
                                            // index 5 selects index 5.
                                            int spinnerPosition = adapter.getPosition(User_state);
                                            // a stored state that is not in the list (e.g. empty) leaves the placeholder
                                            if (spinnerPosition >= 0) {
                                                mStateSpinner.setSelection(spinnerPosition);
                                            }
                                        }



                                    }
                                }
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                                System.out.println("parse eror="+e.getMessage().toString());
                                Toast.makeText(UpdateProfile.this, "Could not load your details", Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                // A network or server error only shows a toast, and the form keeps whatever the
                // user has typed.
                System.out.println("volley error.."+error.getMessage());
                Toast.makeText(UpdateProfile.this, "Could not load your details", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Uses the parameter, which onCreate passes as the stored user_id.
                params.put("user_id", user_id);
                return params;
            }
        };
        // The same per-call queue as in volleyUpdateUser, stopped when this request finishes.
        final RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(myReq);
        rq.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rq.stop();
            }
        });
    }

}
