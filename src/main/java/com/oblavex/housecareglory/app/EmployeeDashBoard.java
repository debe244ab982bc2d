/*
 * Shows an employee the work items the backend returns for the stored user id, and handles logout
 * and retry. onCreate reads the id from the default shared preferences and binds the views. It
 * then picks the content or error layout by network status, schedules a repeating broadcast to
 * MyReceiver and forwards any notification extras to EmployeeOrderDetails. Next it binds an empty
 * list to the adapter and posts the id. The Volley response handler adds to that same list in
 * place, so the list and adapter must exist before any response arrives. Logout clears preferences
 * and cancels the alarm; retry restarts the activity.
 */
package com.oblavex.housecareglory.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Adapter.EmployeeDashBoardAdapter;
import com.oblavex.housecareglory.Bean_Classes.EmployeeDashBoardItem;
import com.oblavex.housecareglory.Constants.AppStatus;
import com.oblavex.housecareglory.Notification_Module.MyReceiver;
import com.oblavex.housecareglory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeDashBoard extends AppCompatActivity implements View.OnClickListener {
    Button mbtn_logout, mbtn_newTask;
    SharedPreferences prefs;
    ProgressBar ProgressBar;
    /**
     * Stays "" when no "user_id" is stored, in which case the request still goes out with an empty
     * employee_id.
     */
    String userID = "";
    /**
     * The adapter gets this list object in setUpRecyclerView and the response handler adds to it.
     * If the field pointed to a new list, the adapter would keep drawing the old one.
     */
    ArrayList<EmployeeDashBoardItem> productListData;
    EmployeeDashBoardAdapter employeeDashBoardAdapter;
    RecyclerView orderRecdyclerView;
    /**
     * These two are swapped only when the server returns an empty array: lay_no_task is shown and
     * lay_recycler is hidden.
     */
    LinearLayout lay_recycler, lay_no_task;
    /**
     * Replaces lay_outer when the device is offline at start, when the request fails, or when the
     * response cannot be parsed.
     */
    private LinearLayout mLayError;
    private Button mBtnRetry;
    private LinearLayout lay_outer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws because
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_employee_dash_board);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The "" default covers a fresh install and the state right after logout, which clears
        // every preference.
        userID = prefs.getString("user_id", "");
        System.out.println("Umanish" + userID);
        initView();
        notification();
        // When started from a notification, this opens the details screen on top while the
        // dashboard below still loads its list.
        getIntentNotification();
        // The list and adapter are built here, before the request is posted. The response callback
        // dereferences both, so they must not be null when it runs.
        setUpRecyclerView();
        volleyEmployeeDashBoard(userID);
    }

    private void initView() {
        mLayError = (LinearLayout) findViewById(R.id.lay_error);
        mBtnRetry = (Button) findViewById(R.id.btnRetry);
        lay_outer = (LinearLayout) findViewById(R.id.lay_outer);
        mbtn_newTask = (Button) findViewById(R.id.btn_newTask);
        mbtn_logout = (Button) findViewById(R.id.btn_logout);
        lay_recycler = (LinearLayout) findViewById(R.id.lay_recycler);
        lay_no_task = (LinearLayout) findViewById(R.id.lay_no_task);
        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        orderRecdyclerView = (RecyclerView) findViewById(R.id.orderRecdyclerView);
        // Network status is checked only once, at creation. The request is still sent when
        // offline, and its error listener then shows the error layout again.
        if (AppStatus.getInstance(this).isOnline()) {
            mLayError.setVisibility(View.GONE);
            lay_outer.setVisibility(View.VISIBLE);
        } else {
            lay_outer.setVisibility(View.GONE);
            mLayError.setVisibility(View.VISIBLE);
        }
        // All three buttons share this activity's onClick, which tells them apart by view id.
        mBtnRetry.setOnClickListener(this);
        mbtn_logout.setOnClickListener(this);
        mbtn_newTask.setOnClickListener(this);
    }

    private void setUpRecyclerView() {
        productListData = new ArrayList<>();
        // Vertical and not reversed, so items appear in the order the server sends them.
        orderRecdyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        employeeDashBoardAdapter = new EmployeeDashBoardAdapter(EmployeeDashBoard.this, productListData);
        orderRecdyclerView.setAdapter(employeeDashBoardAdapter);
        employeeDashBoardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_newTask:
                Intent intent = new Intent(EmployeeDashBoard.this, EmployeeNewTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_logout:
                // apply writes asynchronously, but the in-memory preferences are cleared at once,
                // so user_id reads as "" from here on.
                prefs.edit().clear().apply();
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The PendingIntent matches the one from notification() because it uses the same
                // request code 0 and an equal Intent to MyReceiver. Cancelling it therefore
                // removes that repeating alarm.
                alarmManager.cancel(PendingIntent.getBroadcast(EmployeeDashBoard.this, 0, new Intent(EmployeeDashBoard.this, MyReceiver.class), 0));
                Toast toast = Toast.makeText(EmployeeDashBoard.this, "Log Out Successfully ", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent1 = new Intent(EmployeeDashBoard.this, LoginActivity.class);
                startActivity(intent1);
                // Finishing removes the dashboard from the back stack, so pressing back on the
                // login screen does not return here.
                finish();
                break;
            case R.id.btnRetry:
                // Retry relaunches the activity from scratch, which reruns the online check, alarm
                // scheduling and request. The new Intent has no extras, so notification forwarding
                // is not repeated.
                Intent intent2 = new Intent(EmployeeDashBoard.this, EmployeeDashBoard.class);
                startActivity(intent2);
                finish();
                break;
            default:
                break;
        }
    }


    // Schedules MyReceiver to fire every three minutes.
    public void notification() {
        Intent intent = new Intent(EmployeeDashBoard.this, MyReceiver.class);
        PendingIntent.getBroadcast(EmployeeDashBoard.this, 0, intent, PendingIntent.FLAG_NO_CREATE);
        // getBroadcast with the same request code and an equal Intent returns the existing
        // PendingIntent if there is one. setRepeating with that PendingIntent then replaces the
        // earlier alarm, so each onCreate resets one alarm rather than stacking new ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(EmployeeDashBoard.this, 0, intent, 0);
        AlarmManager alarmManager1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The interval is 3 * 60 * 1000 = 180000 ms and the first trigger is now. RTC_WAKEUP wakes
        // the device, and from API 19 on, repeating alarms are inexact.
        alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 3 * 60 * 1000, pendingIntent);
    }

    public void getIntentNotification() {
        // Forwarding happens only when "notification_id" is present. getExtras is then non-null,
        // because hasExtra found a key in it.
        if (getIntent().hasExtra("notification_id")) {
            final String notification_id = getIntent().getExtras().getString("notification_id", "");
            // A missing extra becomes "", so the details screen receives all six keys, each under
            // the same name it arrived with.
            final String product_id = getIntent().getExtras().getString("product_id", "");
            final String date = getIntent().getExtras().getString("date", "");
            final String oder_id = getIntent().getExtras().getString("oder_id", "");
            final String fld_contain_name = getIntent().getExtras().getString("fld_contain_name", "");
            final String order_detail_id = getIntent().getExtras().getString("order_detail_id", "");
            System.out.println("fld_contain_namefld_contain_name" + fld_contain_name);
            Intent notification_intent = new Intent(EmployeeDashBoard.this, EmployeeOrderDetails.class);
            notification_intent.putExtra("notification_id", notification_id);
            notification_intent.putExtra("product_id", product_id);
            notification_intent.putExtra("date", date);
            notification_intent.putExtra("oder_id", oder_id);
            notification_intent.putExtra("fld_contain_name", fld_contain_name);
            notification_intent.putExtra("order_detail_id", order_detail_id);

            startActivity(notification_intent);

        }

    }

    /**
     * Posts employee_id as a form field and expects a JSON object whose "employee_accept_work" key
     * holds an array of work items.
     */
    public void volleyEmployeeDashBoard(final String userID) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app-backend.example/admin/admin/employee_accept_work",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("employee_accept_work response=" + response);
                        // The spinner is hidden on every success callback, before parsing, so it
                        // goes away even if parsing later fails.
                        ProgressBar.setVisibility(View.GONE);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getJSONArray throws JSONException when the key is missing or is
                                // not an array. That exception goes to the catch below and shows
                                // the error layout.
                                JSONArray employee_accept_work = jsonObject.getJSONArray("employee_accept_work");
                                if (employee_accept_work != null) {
                                    // For example, {"employee_accept_work":[]} has length 0, so
                                    // the no-task layout is shown instead of the list.
                                    if (employee_accept_work.length() != 0) {
                                        for (int i = 0; i < employee_accept_work.length(); i++) {
                                            // getJSONObject throws if an element is not an object,
                                            // which stops the loop and reaches the catch.
                                            JSONObject object = employee_accept_work.getJSONObject(i);
                                            EmployeeDashBoardItem item = new EmployeeDashBoardItem();
                                            // isNull is true for a missing key and for JSON null,
                                            // so such fields are left unset on the item. getString
                                            // turns numbers into text, for example 12 becomes
                                            // "12".
                                            if (!object.isNull("product_id")) {
                                                System.out.println("ManisdhProfyvv " + object.getString("product_id").toString());
                                                item.setProduct_id(object.getString("product_id").toString());
                                            }
                                            if (!object.isNull("order_id")) {
                                                item.setOrder_id(object.getString("order_id").toString());
                                            }

                                            if (!object.isNull("full_name")) {
                                                // The full_name value is stored in the item's
                                                // user_id field.
                                                item.setUser_id(object.getString("full_name").toString());
                                            }
                                            if (!object.isNull("sub_total")) {
                                                item.setSub_total(object.getString("sub_total").toString());
                                            }
                                            if (!object.isNull("time")) {
                                                System.out.println("ManisdhProfyvv " + object.getString("time").toString());
                                                item.setTime(object.getString("time").toString());
                                            }
                                            if (!object.isNull("address")) {
                                                System.out.println("ManisdhProfyvv " + object.getString("address").toString());
                                                item.setAddress(object.getString("address").toString());
                                            }
                                            if (!object.isNull("date")) {
                                                System.out.println("ManisdhProfyvv " + object.getString("date").toString());
                                                item.setDate(object.getString("date").toString());
                                            }
                                            if (!object.isNull("fld_contain_name")) {
                                                System.out.println("fld_contain_name " + object.getString("fld_contain_name").toString());
                                                item.setFld_contain_name(object.getString("fld_contain_name").toString());
                                            }

                                            if (!object.isNull("order_detail_id")) {
                                                System.out.println("order_detail_idorder_detail_id " + object.getString("order_detail_id").toString());
                                                item.setOrder_detail_id(object.getString("order_detail_id").toString());
                                            }
                                            // Adding to the list the adapter holds makes the item
                                            // visible once the adapter is notified.
                                            productListData.add(item);
                                        }
                                        // The loop runs only when the array is non-empty, so the
                                        // list has at least one item here and the adapter is
                                        // notified.
                                        if (productListData.size() > 0) {
                                            employeeDashBoardAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        System.out.println("NoTASTSST");
                                        lay_no_task.setVisibility(View.VISIBLE);
                                        lay_recycler.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                // Items added before the failing element stay in the list, but
                                // lay_outer is hidden, so they are not visible.
                                ProgressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                                System.out.println("employee_accept_work eror=" + e.getMessage().toString());
                                lay_outer.setVisibility(View.GONE);
                                mLayError.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for network failures, timeouts and HTTP error statuses. It shows
                        // the same error layout as a parse failure, and retry starts over from
                        // there.
                        ProgressBar.setVisibility(View.GONE);
                        System.out.println("employee_accept_work error.." + error.getMessage());
                        lay_outer.setVisibility(View.GONE);
                        mLayError.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // userID is the method's final parameter, captured by this anonymous request, and
                // not the field of the same name.
                params.put("employee_id", userID);
                return params;
            }
        };

        // A new queue is created for each call. Once its request finishes, the listener below
        // clears its cache and stops its dispatcher threads, so each queue serves a single
        // request.
        final RequestQueue requestQueue = Volley.newRequestQueue(EmployeeDashBoard.this);
        requestQueue.add(stringRequest);
        requestQueue
                .addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        requestQueue.getCache().clear();
                        requestQueue.stop();
                    }
                });
    }

}
