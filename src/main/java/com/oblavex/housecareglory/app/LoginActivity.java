/*
 * Signs a user in by email and password against the user_login endpoint, or hands a Google
 * account's name and email to GmailRegistration. A successful login stores the returned profile
 * fields in the default shared preferences, and a stored user_id makes onCreate skip this screen
 * on later starts. account_type then decides whether EmployeeDashBoard or DashBordActivity opens,
 * and this screen closes. Form errors show on the two TextInputLayouts, which also decide whether
 * a request is sent.
 */
package com.oblavex.housecareglory.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.oblavex.housecareglory.Constants.URLConstants;
import com.oblavex.housecareglory.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code that lets onActivityResult pick out the Google sign-in reply.
     */
    private static final int RC_SIGN_IN = 9001;
    private EditText mEdEmail, mEdPassword;
    private TextInputLayout mMailMsg, mPasswordMsg;
    private Button mBtnLogin, mBtnGmail;
    private TextView mTxtRegister, mTxtForgot;
    private ProgressBar mProgressBar;
    private GoogleApiClient googleApiClient;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        // Someone already signed in goes straight on
        if (!prefs.getString("user_id", "").isEmpty()) {
            // The account_type saved at the last login picks the screen; an empty value opens the
            // customer dashboard.
            openDashBoard(prefs.getString("account_type", ""));
            // Returning before setContentView means no layout, views or Google client are created
            // for this finished activity.
            return;
        }
        setContentView(R.layout.activity_login);
        initView();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mBtnLogin.setOnClickListener(this);
        mBtnGmail.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mTxtForgot.setOnClickListener(this);
    }

    private void initView() {
        mMailMsg = (TextInputLayout) findViewById(R.id.mail_msg);
        mEdEmail = (EditText) findViewById(R.id.ed_email);
        mPasswordMsg = (TextInputLayout) findViewById(R.id.password_msg);
        mEdPassword = (EditText) findViewById(R.id.ed_password);
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mBtnGmail = (Button) findViewById(R.id.btnGmail);
        mTxtRegister = (TextView) findViewById(R.id.txt_register);
        mTxtForgot = (TextView) findViewById(R.id.txt_forgot);
        mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                String email = mEdEmail.getText().toString();
                String password = mEdPassword.getText().toString();
                // Nothing is sent unless both fields pass, and the progress bar appears only once
                // a request goes out.
                if (isAllValid(email, password)) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The untrimmed email text is what gets sent, even though validation trimmed
                    // it.
                    volleyLogin(email, password);
                }
                break;
            case R.id.btnGmail:
                // The chooser's outcome comes back through onActivityResult, tagged with
                // RC_SIGN_IN.
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), RC_SIGN_IN);
                break;
            case R.id.txt_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.txt_forgot:
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;
        }
    }

    public boolean isAllValid(String email, String password) {
        // Both fields are checked on every call, so both errors can show at once, and a fixed
        // field loses its old error on the next press.
        if (email.isEmpty()) {
            mMailMsg.setError("Email id empty");
        } else if (!email.trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
            mMailMsg.setError("Invalid Email");
        } else {
            mMailMsg.setError(null);
        }
        if (password.isEmpty()) {
            mPasswordMsg.setError("Password is empty");
        } else {
            mPasswordMsg.setError(null);
        }
        // The result is read back from the layouts, so it is true only when both setError(null)
        // branches ran.
        return mMailMsg.getError() == null && mPasswordMsg.getError() == null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On success this screen stays open underneath GmailRegistration; on failure or cancel
            // only a toast shows.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                Intent intent = new Intent(LoginActivity.this, GmailRegistration.class);
                intent.putExtra("username", account.getDisplayName());
                intent.putExtra("email", account.getEmail());
                startActivity(intent);
            } else {
                Toast.makeText(LoginActivity.this, "Google sign in failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void openDashBoard(String account_type) {
        // Only the exact text employee opens the employee screen; any other value, including
        // empty, opens the customer one.
        if (account_type.equals("employee")) {
            startActivity(new Intent(LoginActivity.this, EmployeeDashBoard.class));
        } else {
            startActivity(new Intent(LoginActivity.this, DashBordActivity.class));
        }
        // Finishing removes the login screen, so Back from the dashboard does not return here.
        finish();
    }

    public void volleyLogin(final String email, final String password) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "user_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressBar.setVisibility(View.GONE);
                        System.out.println("user_login response=" + response);
                        // Two replies are expected: the exact text wrong, or JSON holding a
                        // user_data array.
                        if (response != null) {
                            if (response.trim().matches("wrong")) {
                                mPasswordMsg.setError("Wrong email id or password");
                            } else {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    JSONArray ja = obj.getJSONArray("user_data");
                                    // An empty user_data array does nothing visible, because the
                                    // progress bar is already hidden and no message or navigation
                                    // follows.
                                    if (ja.length() > 0) {
                                        JSONObject jb = ja.getJSONObject(0);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // The user_id stored here is what onCreate tests on later
                                        // starts, and what DeliveryProduct and MyReceiver read
                                        // from the same default preferences.
                                        editor.putString("user_id", jb.getString("user_id"));
                                        editor.putString("email", jb.getString("email"));
                                        editor.putString("mobile", jb.getString("mobile"));
                                        editor.putString("full_name", jb.getString("full_name"));
                                        editor.putString("address", jb.getString("address"));
                                        editor.putString("city", jb.getString("city"));
                                        editor.putString("state", jb.getString("state"));
                                        editor.putString("pincode", jb.getString("pincode"));
                                        editor.putString("account_type", jb.getString("account_type"));
                                        // Every field is read before apply, so a missing key
                                        // throws first and nothing is saved. apply writes to disk
                                        // in the background, while the new values are readable at
                                        // once.
                                        editor.apply();
                                        openDashBoard(jb.getString("account_type"));
                                    }
                                } catch (Exception e) {
                                    // A reply that is not JSON, or that lacks any expected key,
                                    // ends up here with only a log line and no message to the
                                    // user.
                                    System.out.println("Login parse eror=" + e.getMessage());
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                        System.out.println("user_login volley error==" + error);
                        Toast.makeText(LoginActivity.this, "Login was unsuccessfull", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
