/*
 * Shows and edits the signed-in user's profile. On view creation it reads the stored user id from
 * default shared preferences, wires the buttons and the state spinner, and posts the id to a
 * user-detail endpoint; the JSON reply fills the form and the header text views. The edit icon
 * toggles the form panel. The update button validates the fields, posts them to an update endpoint
 * and, on a user_data reply, rewrites the stored preferences and restarts the dashboard. Logout
 * signs out through the GoogleApiClient built in onViewCreated, clears preferences and opens the
 * login screen.
 */
package com.oblavex.housecareglory.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.DashBordActivity;
import com.oblavex.housecareglory.app.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for logout, the edit icon and the update button, and as the
 * connection-failure listener that enableAutoManage requires.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    private EditText mEdUsername, ed_email, mEdAddress, mEdCity, mEdPincode, mEdMobile, ed_password;
    private Button mlogout, btnupdate;
    private TextInputLayout mUsernameMsg, mAddressMsg, mCityMsg, mPincodeMsg, mMobileMsg, mMailMsg, password_msg;
    private TextView textView_first_letter, textView_full_name, textView_email, textView_mobile;
    private GoogleApiClient googleApiClient;
    private ImageView imageEdit;
    private ProgressBar mProgressBar;
    LinearLayout update_edt;
    /**
     * Filled from the "email" and "mobile" preference keys in onViewCreated, with "" when a key is
     * absent.
     */
    String UEMAIL, UMOBILE_FIRST;
    private Spinner mStateSpinner;
    /**
     * state is written only by the spinner listener, and only for items other than the "Select
     * State" placeholder, so it stays null until a real state is chosen or set from the server
     * reply; isAllValid rejects a null state. User_state holds the raw state string from the
     * detail reply.
     */
    String state, User_state;
    SharedPreferences prefs;
    /**
     * Read from preferences in onViewCreated ("" if absent) and sent as user_id by both requests;
     * volleyUpdateUser uses this field, not a parameter.
     */
    String user_id = "";
    /**
     * name, email and mobile start as "" and are set only by volleyGetInfo; the header text views
     * are filled only once all three are non-empty.
     */
    String name = "";
    String email = "";
    String mobile = "";
    /**
     * Kept as a field so volleyGetInfo can map the server's state string to a spinner position; it
     * is created in SpinnerSetup before the detail request is sent.
     */
    ArrayAdapter<CharSequence> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client is rebuilt with enableAutoManage on every onViewCreated. Play services allows
        // only one auto-managed client per id in an activity, so it must be released here before
        // the view can be created again.
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Default preferences are the store shared with the rest of the app: volleyUpdateUser
        // writes these same keys, and logout clears them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        user_id = prefs.getString("user_id", "");
        UEMAIL = prefs.getString("email", "");
        UMOBILE_FIRST = prefs.getString("mobile", "");
        mlogout = (Button) view.findViewById(R.id.logout);
        textView_first_letter = (TextView) view.findViewById(R.id.textView_first_letter);
        textView_full_name = (TextView) view.findViewById(R.id.textView_full_name);
        textView_email = (TextView) view.findViewById(R.id.textView_email);
        textView_mobile = (TextView) view.findViewById(R.id.textView_mobile);

        imageEdit = (ImageView) view.findViewById(R.id.imageEdit);
        update_edt = (LinearLayout) view.findViewById(R.id.update_edt);

        mUsernameMsg = (TextInputLayout) view.findViewById(R.id.username_msg);
        mEdUsername = (EditText) view.findViewById(R.id.ed_username);

        mAddressMsg = (TextInputLayout) view.findViewById(R.id.address_msg);
        mEdAddress = (EditText) view.findViewById(R.id.ed_address);

        mStateSpinner = (Spinner) view.findViewById(R.id.stateSpinner);

        mCityMsg = (TextInputLayout) view.findViewById(R.id.city_msg);
        mEdCity = (EditText) view.findViewById(R.id.ed_city);

        mPincodeMsg = (TextInputLayout) view.findViewById(R.id.pincode_msg);
        mEdPincode = (EditText) view.findViewById(R.id.ed_pincode);

        mMobileMsg = (TextInputLayout) view.findViewById(R.id.mobile_msg);
        mEdMobile = (EditText) view.findViewById(R.id.ed_mobile);

        mMailMsg = (TextInputLayout) view.findViewById(R.id.mail_msg);
        ed_email = (EditText) view.findViewById(R.id.ed_email);

        btnupdate = (Button) view.findViewById(R.id.btnupdate);
        mProgressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);

        ed_password = (EditText) view.findViewById(R.id.ed_password);
        password_msg = (TextInputLayout) view.findViewById(R.id.password_msg);

        // Only sign-in options with email are configured; in this fragment the client is used
        // solely to sign out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage connects and disconnects the client with the host activity's lifecycle
        // and routes connection failures to onConnectionFailed below.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Order matters: SpinnerSetup must create the adapter before volleyGetInfo's reply calls
        // adapter.getPosition.
        setOnclick();
        SpinnerSetup();
        volleyGetInfo(user_id);
    }


    private void setOnclick() {
        btnupdate.setOnClickListener(this);
        imageEdit.setOnClickListener(this);
        mlogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout:
                // signOut is asynchronous; the callback runs after the request completes, possibly
                // after the view is gone.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                                if (status.isSuccess()) {
                                    // clear() wipes every key in the default preferences, not only
                                    // the ones this fragment reads, so the stored user id is
                                    // removed.
                                    prefs.edit().clear().apply();
                                    Toast toast = Toast.makeText(getActivity(), "Log Out Successfully ", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    // Finishing the host activity removes the profile screen from
                                    // the back stack behind the login screen.
                                    getActivity().finish();
                                } else {
                                    // On a failed sign-out, preferences stay intact and the user
                                    // remains on this screen.
                                    Toast.makeText(getActivity(), "LogOut", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                break;
            case R.id.imageEdit:
                // The edit icon only toggles the form panel's visibility; it changes no field
                // values.
                if (update_edt.getVisibility() == View.VISIBLE) {
                    update_edt.setVisibility(View.GONE);
                } else {
                    update_edt.setVisibility(View.VISIBLE);

                }
                break;

            case R.id.btnupdate:
                // Values are taken as typed, untrimmed; the state comes from the field last set by
                // the spinner listener, not from reading the spinner now.
                String Username = mEdUsername.getText().toString();
                String Address = mEdAddress.getText().toString();
                String City = mEdCity.getText().toString();
                String Pincode = mEdPincode.getText().toString();
                String Mobile = mEdMobile.getText().toString();

                String email = ed_email.getText().toString();
                String password = ed_password.getText().toString();

                // isAllValid also sets or clears each field's error message. The progress bar is
                // shown only when it returns true and is hidden again in both Volley callbacks of
                // volleyUpdateUser.
                if (isAllValid(Username, Address, City, state, Pincode, Mobile, email, password)) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    volleyUpdateUser(Username, Address, City, Pincode, Mobile, state, email, password);
                    System.out.println("SuccAlex");
                }
                break;
        }
    }


    /**
     * Fills the spinner from the india_states string array. Android also calls onItemSelected for
     * the initial position, so if the first item is the placeholder, that call leaves state
     * untouched.
     */
    private void SpinnerSetup() {
        adapter = ArrayAdapter.createFromResource(getActivity(), R.array.india_states, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStateSpinner.setAdapter(adapter);
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The item text is used as a regex pattern, which for plain names amounts to an
                // equality test. Choosing the placeholder after a real state does not reset state;
                // the last real choice is kept.
                if (!"Select State".matches(arg0.getItemAtPosition(position).toString())) {
                    state = arg0.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    /**
     * Each field's error is set or cleared independently, so every message shows at once; the
     * state parameter shadows the field and receives its value from onClick.
     */
    public boolean isAllValid(String name, String address, String city, String state, String pincode, String mob, String email, String password) {
        if (name.isEmpty()) {
            mUsernameMsg.setError("Outlet Name is empty");
        } else if (name.length() != 0) {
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

        // Exactly 6 characters clears the error: "560001" passes, while "56001" (5) or "5600011"
        // (7) shows "Enter Proper Pincode = 6". The inner length check is always true once the
        // outer test passes.
        if (pincode.length() >= 6 && pincode.length() <= 6) {
            if (pincode.length() != 0) {
                mPincodeMsg.setError(null);
            }
        } else {
            mPincodeMsg.setError("Enter Proper Pincode = 6");
        }

        // Length 10 to 12 inclusive passes, so a 10-digit number clears the error, while 9 or 13
        // characters show it. Characters are not checked to be digits.
        if (mob.length() >= 10 && mob.length() <= 12) {
            if (mob.length() != 0) {
                mMobileMsg.setError(null);
            }
        } else {
            mMobileMsg.setError("Enter Proper Mobile Number");
        }

        if (email.isEmpty()) {
            mMailMsg.setError("Email id empty");
        } else if (!email.trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+" +
                "(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
            mMailMsg.setError("Invalid Email");
        } else if (email.length() != 0) {
            mMailMsg.setError(null);
        }

        if (password.isEmpty()) {
            password_msg.setError("Password is empty");
        } else if (password.length() != 0) {
            password_msg.setError(null);
        }

        // A missing state has no input layout to mark, so a toast is shown instead.
        if (state == null) {
            Toast.makeText(getActivity(), "Select State", Toast.LENGTH_LONG).show();
        }

        // Only the presence of the main fields decides the result
        if (!name.isEmpty() && !address.isEmpty() && !city.isEmpty() && state != null && !pincode.isEmpty() && !mob.isEmpty()) {
            System.out.println("TrueAlex");
            return true;
        }
        System.out.println("FalseAlex");
        return false;
    }


    /**
     * Connection failures of the auto-managed client are ignored; a failed connection surfaces
     * only as a failed sign-out status in the logout callback.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Posts the edited fields as form parameters and handles three reply shapes: the literal
     * "failed", a JSON object with a user_data array, or anything else, which ends up in the catch
     * block.
     */
    public void volleyUpdateUser(final String Username, final String Address, final String City, final String Pincode, final String Mobile, final String state, final String email, final String password) {
        // the answer may come after the user has left this fragment
        final Activity activity = getActivity();

        StringRequest srl = new StringRequest(Request.Method.POST, "https://app-backend.example/admin/admin/update_user",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden first so every reply path, including parse failures, clears the
                        // indicator.
                        mProgressBar.setVisibility(View.GONE);
                        System.out.println("update_user response=" + response);

                        if (response != null) {
                            // After trimming, only a body equal to "failed" shows "Err"; any other
                            // text is parsed as JSON.
                            if (response.trim().matches("failed")) {
                                Toast.makeText(activity, "Err", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    System.out.println("update response="+response);
                                    // getJSONArray throws when user_data is missing or is not an
                                    // array, which lands in the catch and shows the failure toast.
                                    // An empty array does nothing besides hiding the progress bar.
                                    JSONArray ja = obj.getJSONArray("user_data");
                                    if (ja.length() > 0) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jb = ja.getJSONObject(i);
                                            System.out.println("tetststs");

                                            // Overwrites the stored profile keys with the server's
                                            // values, including the user_id, email and mobile that
                                            // onViewCreated reads. getString throws if any key is
                                            // missing, and then nothing is applied.
                                            SharedPreferences.Editor preference1 = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                                            preference1.putString("user_id", jb.getString("user_id").toString());
                                            preference1.putString("email", jb.getString("email").toString());
                                            preference1.putString("mobile", jb.getString("mobile").toString());
                                            preference1.putString("address", jb.getString("address").toString());
                                            preference1.putString("full_name", jb.getString("full_name").toString());
                                            preference1.putString("pincode", jb.getString("pincode").toString());
                                            preference1.putString("state", jb.getString("state").toString());
                                            preference1.putString("account_type", jb.getString("account_type").toString());
                                            preference1.putString("city", jb.getString("city").toString());
                                            preference1.apply();
                                            Toast.makeText(activity, "Profile Updated Successfully", Toast.LENGTH_LONG).show();
                                            // The activity captured before the request is used
                                            // because the fragment may be detached by now. With
                                            // one element, the loop starts the dashboard once and
                                            // finishes the current activity.
                                            Intent in = new Intent(activity, DashBordActivity.class);
                                            activity.startActivity(in);
                                            activity.finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(activity, "User Update was unsuccessfull", Toast.LENGTH_LONG).show();
                                    System.out.println("Login parse eror=" + e.getMessage());
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("update_user volley error==" + error);
                        mProgressBar.setVisibility(View.GONE);
                        // Network errors and non-2xx replies arrive here; preferences and the form
                        // stay unchanged.
                        Toast.makeText(activity, "User Update was unsuccessfull", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("user_id", user_id);
                stringStringMap.put("address", Address);
                stringStringMap.put("pincode", Pincode);
                stringStringMap.put("full_name", Username);
                stringStringMap.put("mobile", Mobile);
                stringStringMap.put("city", City);
                stringStringMap.put("state", state);
                stringStringMap.put("password", password);
                stringStringMap.put("email", email);

                return stringStringMap;
            }
        };

        // A new queue is created per request, and the finished listener stops it after this single
        // request so its threads do not outlive the call.
        final RequestQueue rq = Volley.newRequestQueue(getActivity());
        rq.add(srl);
        rq.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rq.stop();
            }
        });

    }

    /**
     * Posts the user id and fills the form from the user_detail array. Each non-null key
     * overwrites its field; a null or absent key leaves the field as it was. The header is filled
     * only when name, email and mobile are all known.
     */
    public void volleyGetInfo(final String user_id) {
        // the answer may come after the user has left this fragment
        final Activity activity = getActivity();

        StringRequest srl = new StringRequest(Request.Method.POST, "http://app-backend.example/admin/admin/user_detail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden on every reply, as in volleyUpdateUser.
                        mProgressBar.setVisibility(View.GONE);

                        System.out.println("Get Info response=" + response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);

                                // org.json throws rather than returning null for a missing key, so
                                // an absent user_detail goes to the catch block; only an empty
                                // array skips the loop quietly.
                                JSONArray ja = obj.getJSONArray("user_detail");
                                if (ja != null && ja.length() != 0) {
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jb = ja.getJSONObject(i);
                                        // isNull is true for an absent key and for a JSON null
                                        // alike.
                                        if (!jb.isNull("address")) {
                                            mEdAddress.setText(jb.getString("address").toString());
                                        }
                                        if (!jb.isNull("city")) {
                                            mEdCity.setText(jb.getString("city").toString());
                                        }
                                        if (!jb.isNull("pincode")) {
                                            mEdPincode.setText(jb.getString("pincode").toString());
                                        }
                                        if (!jb.isNull("full_name")) {
                                            mEdUsername.setText(jb.getString("full_name").toString());
                                            name = jb.getString("full_name").toString();
                                            System.out.println("alex454" + name);
                                        }

                                        if (!jb.isNull("mobile")) {
                                            mEdMobile.setText(jb.getString("mobile").toString());
                                            mobile = jb.getString("mobile").toString();
                                            System.out.println("alex454" + mobile);

                                        }
                                        if (!jb.isNull("email")) {
                                            ed_email.setText(jb.getString("email").toString());
                                            email = jb.getString("email").toString();
                                            System.out.println("alex454" + email);
                                        }
                                        if (!jb.isNull("state")) {
                                            // setSelection triggers the spinner listener, which
                                            // sets the state field, so a stored state counts as
                                            // chosen in isAllValid without the user touching the
                                            // spinner.
                                            User_state = jb.getString("state").toString();
                                            int spinnerPosition =adapter.getPosition(User_state);
                                            // a stored state that is not in the list (e.g. empty) leaves the placeholder
                                            if (spinnerPosition >= 0) {
                                                mStateSpinner.setSelection(spinnerPosition);
                                            }
                                        }
                                        // name, email and mobile are fields, so values from an
                                        // earlier iteration or reply also count here. The header
                                        // shows the first character of the name: for full_name
                                        // "abc" it shows "a".
                                        if (!name.isEmpty() && !email.isEmpty() && !mobile.isEmpty()) {
                                            String sub_name = (String) name.subSequence(0, 1);
                                            textView_first_letter.setText(sub_name);
                                            textView_full_name.setText(name);
                                            textView_email.setText(email);
                                            textView_mobile.setText(mobile);
                                        } else {
                                            // Shown whenever any of the three values is still
                                            // empty, for example when the server returns a null
                                            // mobile.
                                            Toast toast = Toast.makeText(activity, "Update Your Profile", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                Toast.makeText(activity, "Profile could not be loaded", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                System.out.println("parse eror=" + e.getMessage().toString());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the form stays as inflated and only the toast
                        // reports it.
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "Profile could not be loaded", Toast.LENGTH_LONG).show();
                        System.out.println("volley error.." + error.getMessage());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Only user_id is sent; the parameter shadows the field but receives the field's
                // value from onViewCreated.
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("user_id", user_id);
                return stringStringMap;
            }
        };

        // Same one-request queue as in volleyUpdateUser, stopped once the request finishes.
        final RequestQueue rq = Volley.newRequestQueue(getActivity());
        rq.add(srl);
        rq.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rq.stop();
            }
        });
    }

}
