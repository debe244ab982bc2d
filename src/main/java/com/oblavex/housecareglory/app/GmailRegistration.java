/*
 * Completes registration for a user whose name and email arrive in the launching intent. The
 * screen runs full screen without a title, prefills the name and email fields, and fills a state
 * spinner from a string-array resource, keeping the chosen state in a field. A tap on register
 * reads every input and runs isAllValid, which marks or clears each field's error. Only when all
 * inputs pass is the data posted to the registration endpoint. A reply of "exist" flags the email
 * field; a reply containing "UserId=" shows a toast, opens LoginActivity and closes this screen.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.R;

import java.util.HashMap;
import java.util.Map;

public class GmailRegistration extends AppCompatActivity implements View.OnClickListener{
    private EditText mEdUsername,mEdAddress,mEdCity,mEdPincode,mEdMobile,mEdEmail,mEdPassword;
    private TextInputLayout mUsernameMsg,mAddressMsg,mCityMsg,mPincodeMsg,mMobileMsg,mMailMsg,mPasswordMsg;
    private Button mBtnRegister;
    private Spinner mStateSpinner;
    private ProgressBar mProgressBar;
    /**
     * username and email are null when the intent lacks those extras; state is written only by the
     * spinner listener and is null until a real state is selected.
     */
    String username,email,state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android throws when
        // the content is already set.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gmail_registration);
        // Read before initView, which writes these values into the name and email fields.
        username=getIntent().getStringExtra( "username" );
        email=getIntent().getStringExtra( "email" );
        initView();
        // Uses mStateSpinner, so it must run after initView has looked it up.
        SpinnerSetup();

        mBtnRegister.setOnClickListener(this);

    }

    private void SpinnerSetup() {
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource( this,
                        R.array.india_states, android.R.layout.simple_spinner_item );

        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

        mStateSpinner.setAdapter( adapter );

        // The spinner also reports its first selection once it is laid out, so state gets its
        // starting value from the first entry without a tap.
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                // The placeholder entry does not count as a chosen state
                if("Select State".matches( parent.getItemAtPosition(position).toString()))
                {
                    // A null state makes isAllValid fail and show the "Select State" toast.
                    state = null;
                }
                else
                {
                    // The displayed entry text is what is later sent as the state form field.
                    state = parent.getItemAtPosition(position).toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( android.R.anim.slide_out_right, android.R.anim.slide_out_right );
    }

    private void initView() {
        mUsernameMsg=(TextInputLayout)findViewById( R.id.username_msg );
        mEdUsername=(EditText)findViewById( R.id.ed_username );

        mAddressMsg=(TextInputLayout)findViewById( R.id.address_msg );
        mEdAddress=(EditText)findViewById( R.id.ed_address );

        mStateSpinner=(Spinner)findViewById( R.id.stateSpinner );

        mCityMsg=(TextInputLayout)findViewById( R.id.city_msg);
        mEdCity=(EditText)findViewById( R.id.ed_city );
        mPincodeMsg=(TextInputLayout)findViewById( R.id.pincode_msg );
        mEdPincode=(EditText)findViewById( R.id.ed_pincode );
        mMobileMsg=(TextInputLayout)findViewById( R.id.mobile_msg );
        mEdMobile=(EditText)findViewById( R.id.ed_mobile );
        mMailMsg=(TextInputLayout)findViewById( R.id.mail_msg );
        mEdEmail=(EditText)findViewById( R.id.ed_email );
        mPasswordMsg=(TextInputLayout)findViewById( R.id.password_msg );
        mEdPassword=(EditText)findViewById( R.id.ed_password );

        mBtnRegister=(Button)findViewById( R.id.btnRegister );
        mProgressBar=(ProgressBar)findViewById( R.id.ProgressBar );


        // Prefills from the intent; a null value leaves the field empty.
        mEdUsername.setText(username);
        mEdEmail.setText(email);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnRegister:
                // Only the email is trimmed; the other values are checked and sent exactly as
                // typed, so a name made of spaces passes the emptiness check.
                String mEdUserName=mEdUsername.getText().toString();
                String mEdtAddress=mEdAddress.getText().toString();
                String mPassword=mEdPassword.getText().toString();
                String mEdtMail=mEdEmail.getText().toString().trim();
                String  mEdtCty=mEdCity.getText().toString();
                String  mEdtPincode=mEdPincode.getText().toString();
                String  mEdtMobile=mEdMobile.getText().toString();
                System.out.println("PASSSS");
                // state is the field kept up to date by the spinner listener, not a value read
                // from a view.
                if (isAllValid(mEdUserName,mEdtAddress,mPassword,mEdtMail, mEdtCty,state,
                        mEdtPincode,mEdtMobile)){
                    mProgressBar.setVisibility( View.VISIBLE );
                    volley_RegisterUser(mEdUserName,mEdtAddress,mPassword,mEdtMail,mEdtCty,mEdtPincode,
                            mEdtMobile,state);
                    System.out.println("SuccTom");
                }

                break;
        }

    }

    /**
     * Marks or clears the error on each input independently, so every bad field is flagged in one
     * pass instead of stopping at the first. The same conditions are then repeated in one combined
     * check that gives the return value, so a rule change must be made in both its own block and
     * the final condition.
     */
    public boolean isAllValid(String mEdUsername1, String mEdAddress1, String mEdPassword1,
    String mEdEmail1, String mEdCity1, String state, String mEdPincode1, String mEdMobile1) {

        if (mEdUsername1.isEmpty()) {
            mUsernameMsg.setError("Outlet Name is empty");
        } else if (mEdUsername1.length() != 0) {
            mUsernameMsg.setError(null);
        }

        if (mEdAddress1.isEmpty()) {
            mAddressMsg.setError("Outlet Address is empty");
        } else if (mEdAddress1.length() != 0) {
            mAddressMsg.setError(null);
        }

        if (mEdCity1.isEmpty()) {
            mCityMsg.setError("Enter Proper City ");
        } else if (mEdCity1.length() != 0) {
            mCityMsg.setError(null);
        }

        // Accepts exactly six characters: "56001" with five fails and "560001" passes.
        if (mEdPincode1.length() >= 6 && mEdPincode1.length() <= 6) {
            if (mEdPincode1.length() != 0) {
                mPincodeMsg.setError(null);
            }
        } else {
            mPincodeMsg.setError("Enter Proper Pincode = 6");
        }

        // Accepts 10 to 12 characters, so a 9-character entry fails and a 10-character one passes.
        if (mEdMobile1.length() >= 10 && mEdMobile1.length() <= 12) {
            if (mEdMobile1.length() != 0) {
                mMobileMsg.setError(null);
            }
        } else {
            mMobileMsg.setError("Enter Proper Mobile Number");
        }

        // Emptiness is checked first so an empty field gets its own message instead of "Invalid
        // Email"; the pattern is the same one used on the forgot-password screen.
        if (mEdEmail1.isEmpty()) {
            mMailMsg.setError("Email id empty");
        } else if(!mEdEmail1.trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")){
            mMailMsg.setError("Invalid Email");
        } else if (mEdEmail1.length() != 0) {
            mMailMsg.setError(null);
        }

        if (mEdPassword1.isEmpty()) {
            mPasswordMsg.setError("Password is empty");
        } else if (mEdPassword1.length() != 0) {
            mPasswordMsg.setError(null);
        }
        // The spinner has no error wrapper, so a missing state is reported with a toast.
        if (state == null) {
            Toast.makeText( GmailRegistration.this, "Select State", Toast.LENGTH_SHORT ).show();
        }
        // Must stay in step with the per-field checks above; the pincode test here uses == 6,
        // which is the same as the >= 6 && <= 6 range above.
        if (!mEdUsername1.isEmpty() && !mEdAddress1.isEmpty() && !mEdCity1.isEmpty()
                && mEdMobile1.length() >= 10 && mEdMobile1.length() <= 12 && mEdPincode1.length() == 6
                && mEdEmail1.trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")
                && !mEdPassword1.isEmpty() && state != null){
            System.out.println("TrueTom");
            return true;
        }
        else{
            System.out.println("FalseTom");
            return false;
        }

    }
    /**
     * The state parameter shadows the field of the same name, so getParams sends the value passed
     * in at click time.
     */
    public void volley_RegisterUser(final String Username, final String Address, final String Password,final String Email,
                                   final String City,final String Pincode, final String Mobile, final String state) {

        StringRequest stringRequest = new StringRequest( Request.Method.POST,
                "https://service.example/admin/admin/user_gmail_registration",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressBar.setVisibility( View.GONE );
                        System.out.println( "user_gmail_registrationresponse=" + response );
                        if (response != null) {
                            if (response.trim().length() > 0) {

                                // Only a reply that is exactly "exist" after trimming is treated
                                // as an already-registered email.
                                if (response.trim().matches( "exist" )) {
                                    mProgressBar.setVisibility( View.GONE );
                                    mMailMsg.setError( "Email Id is already registred" );
                                } else if (response.trim().contains( "UserId=" ))

                                {
                                    mProgressBar.setVisibility( View.GONE );
                                    // Takes everything after the last "=" of the untrimmed reply,
                                    // so "UserId=42" gives "42" and a trailing newline would stay
                                    // in it; the id is only logged.
                                    String id = response.substring( response.lastIndexOf( "=" ) + 1 );
                                    System.out.println( "id====" + id );

                                    Toast toast= Toast.makeText( GmailRegistration.this,"Registered Successfully",Toast.LENGTH_SHORT);
                                    toast.setGravity( Gravity.CENTER,0,0 );
                                    toast.show();
                                    Intent n = new Intent( GmailRegistration.this, LoginActivity.class );
                                    startActivity( n );
                                    // Finishing removes this screen, so pressing back on the login
                                    // screen does not return to the registration form.
                                    finish();
                                    overridePendingTransition( android.R.anim.slide_out_right, android.R.anim.slide_out_right );

                                }
                            }

                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println( "user_gmail_registrationvolley error==" + error );
                        mProgressBar.setVisibility( View.GONE );
                        // Any network or HTTP failure hides the progress bar and shows a long
                        // toast; the entered values stay in place for another try.
                        Toast.makeText( GmailRegistration.this, "Registration was unsuccessfull", Toast.LENGTH_LONG ).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // The display name is sent as full_name and the spinner text as state; every other
                // value is sent as typed except the email, which was trimmed.
                Map<String, String> params = new HashMap<String, String>();

                params.put( "address", Address);
                params.put( "pincode", Pincode );
                params.put( "full_name", Username );
                params.put( "mobile", Mobile );
                params.put( "email", Email );
                params.put( "password", Password);
                params.put( "city", City);
                params.put( "state", state);

                return params;
            }
        };

        // A separate queue per call, stopped and cleared by the listener below once this single
        // request finishes.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Drop cached responses and stop the queue once the request has finished
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });

    }}
