/*
 * Requests a password reminder for an entered email address. On a tap of the submit button, the
 * code checks in order for connectivity through AppStatus, a non-empty field and a match against
 * an email pattern. Only after all three pass does it show the progress bar and post the address.
 * The server's plain-text reply decides the result: "wrong" puts an error on the email field, and
 * "success" shows a toast and opens DashBordActivity.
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Constants.AppStatus;
import com.oblavex.housecareglory.R;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity implements  View.OnClickListener{
    private EditText mEdEmail;
    private Button mBtnSubmit;
    private FrameLayout mContentMain;
    private ProgressBar mProgressBar;
    /**
     * Wrapper of the email field that displays the empty, invalid and not-registered error
     * messages.
     */
    private TextInputLayout mMailMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initView();
        mBtnSubmit.setOnClickListener(this);
    }

    private void initView() {
      mContentMain =(FrameLayout)findViewById( R.id.content_main );
      mMailMsg =(TextInputLayout)findViewById( R.id.Mail_msg );
        mEdEmail=(EditText)findViewById( R.id.ed_Email );
        mBtnSubmit=(Button)findViewById( R.id.btnSubmit );
        mProgressBar =(ProgressBar)findViewById( R.id.ProgressBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // The trimmed copy is what gets sent. The emptiness check below uses the untrimmed
                // text, so a field of only spaces passes it and then fails the pattern, showing
                // "Invalid Email id".
                String mail1=mEdEmail.getText().toString().trim();
                if(AppStatus.getInstance(ForgotPasswordActivity.this).isOnline()) {
                    if (mEdEmail.getText().toString().length() > 0) {
                        if (mEdEmail.getText().toString().trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
                            mProgressBar.setVisibility( View.VISIBLE );
                            volleyGetPass( mail1);
                        } else {
                            mMailMsg.setError( "Invalid Email id" );
                        }
                    } else {
                        mMailMsg.setError( "Email id is empty" );
                    }
                } else{
                        // Offline: nothing is sent and a centred toast explains why.
                        Toast toast= Toast.makeText( ForgotPasswordActivity.this,"Internet not available",Toast.LENGTH_SHORT);
                        toast.setGravity( Gravity.CENTER,0,0 );
                        toast.show();
                    }
                }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation as this screen closes.
        overridePendingTransition( android.R.anim.slide_out_right, android.R.anim.slide_out_right );
    }
    /////-------------------------Requesting password by email-------------------------
    public void volleyGetPass(final String mail) {
        // The email is posted as the only form field, email, and the reply is read as plain text,
        // not JSON.
        StringRequest stringRequest = new StringRequest( Request.Method.POST, "http://service.example/admin/admin/get_app_password",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressBar.setVisibility( View.GONE );
                        System.out.println( "forget pass response=" + response );
                        if (response != null) {
                            // matches with a plain word compares the whole trimmed reply, so
                            // "success" with surrounding whitespace counts, but a reply such as
                            // "success: sent" fits neither branch and only the progress bar
                            // changes.
                            if (response.trim().matches( "wrong" )) {
                                mMailMsg.setError( "This Email id is not registered" );
                            } else if (response.trim().matches( "success" )) {
                                Toast toast= Toast.makeText( ForgotPasswordActivity.this,"Password sent on email id",Toast.LENGTH_SHORT);
                                toast.setGravity( Gravity.CENTER,0,0 );
                                toast.show();
                                // This activity is not finished here, so pressing back on the
                                // dashboard returns to this screen.
                                Intent n = new Intent( ForgotPasswordActivity.this, DashBordActivity.class );
                                startActivity( n );
                                overridePendingTransition( android.R.anim.slide_out_right, android.R.anim.slide_out_right );

                            }
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only hides the progress bar; the user sees no message.
                        mProgressBar.setVisibility( View.GONE );

                        System.out.println( "volley error.." + error.getMessage() );

                    }
                }) {




            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put( "email", mail );

                return params;
            }


        };
        // Each call builds its own queue, so stopping it in the listener below touches no other
        // request.
        final RequestQueue requestQueue = Volley.newRequestQueue( ForgotPasswordActivity.this );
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
