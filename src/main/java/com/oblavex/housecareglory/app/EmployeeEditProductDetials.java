/*
 * Shows one assigned order item to an employee, lets them change its quantity or area text, and
 * then either save the change or mark the item complete. onCreate reads four ids from the
 * launching Intent and POSTs them to the task-edit endpoint. The reply fills the views and sets
 * fld_type, which decides whether the quantity stepper or the area editor is shown. Saving POSTs
 * the edited values plus fld_type and, on a "success" reply, reopens this screen to reload.
 * Approving asks for confirmation, POSTs a completion flag and, on "success", moves to
 * EmployeeDashBoard; each request builds its own Volley queue and stops it once the request
 * finishes.
 */
package com.oblavex.housecareglory.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

/**
 * Handles taps on the area label, the two quantity steppers, the update button and the approve
 * button through one onClick switch.
 */
public class EmployeeEditProductDetials extends AppCompatActivity implements View.OnClickListener {


    ProgressBar ProgressBar;
    /**
     * The four ids come from the Intent extras; fld_type stays null until the details reply
     * carries it, and the update button refuses to send while it is null.
     */
    String employee_id, order_id, product_id, order_detail_id, fld_type;
    private LinearLayout mMainLay;
    private LinearLayout mLayOuter;
    private CardView mCardView;
    private LinearLayout mRlAddress;
    private TextView textvalue;
    private TextView textincrement;
    private TextView textdecrement;
    private TextView mTxtOrderUsername;
    private TextView mTxtOrderName;
    private TextView mTxtOrderDatetime;
    private TextView mTxtAddress;
    private TextView mtxt_sub_total;
    private TextView txt_edtarea;
    private View mDivider;
    private RelativeLayout mRlPickLocation;
    private Button btn_updatecart;
    private EditText edt_area;
    /**
     * lay_edt_area holds the free-text area editor and lay_fld_btn holds the quantity stepper; the
     * details reply shows one and hides the other.
     */
    private LinearLayout lay_edt_area, lay_fld_btn;
    private Button btn_aprove;
    /**
     * Rebuilt on each approve tap, so the dialog gets the theme chosen for the running API level.
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_employee_edit_product_detials);
        // The ids must be read before the details request below, which takes them as arguments,
        // and views must be bound before the progress bar is touched.
        getIntentActivity();
        initView();
        ProgressBar.setVisibility(View.VISIBLE);
        // Until this reply sets fld_type, a tap on the update button only shows a toast.
        volleyEditDetails(order_detail_id, order_id, product_id, employee_id);

        setOnclick();
    }

    private void setOnclick() {
        txt_edtarea.setOnClickListener(this);
        textdecrement.setOnClickListener(this);
        textincrement.setOnClickListener(this);
        btn_updatecart.setOnClickListener(this);
        btn_aprove.setOnClickListener(this);
    }

    /**
     * Expects the launching Intent to carry extras; a missing key gives an empty string, which is
     * then posted to the server as is.
     */
    private void getIntentActivity() {
        order_detail_id = getIntent().getExtras().getString("order_detail_id", "");
        order_id = getIntent().getExtras().getString("order_id", "");
        product_id = getIntent().getExtras().getString("product_id", "");
        employee_id = getIntent().getExtras().getString("employee_id", "");
        System.out.println("EmployeeEditProductDetials " + order_detail_id + " " + product_id + " " + order_id + " " + employee_id);
    }

    private void initView() {
        mMainLay = (LinearLayout) findViewById(R.id.main_lay);
        mLayOuter = (LinearLayout) findViewById(R.id.lay_outer);
        mCardView = (CardView) findViewById(R.id.card_view);
        mRlAddress = (LinearLayout) findViewById(R.id.rlAddress);
        mTxtOrderUsername = (TextView) findViewById(R.id.txt_order_Username);
        mTxtOrderName = (TextView) findViewById(R.id.txt_order_name);
        mTxtOrderDatetime = (TextView) findViewById(R.id.txt_order_datetime);
        mDivider = findViewById(R.id.divider);
        mRlPickLocation = (RelativeLayout) findViewById(R.id.rlPickLocation);
        mTxtAddress = (TextView) findViewById(R.id.txt_address);
        txt_edtarea = (TextView) findViewById(R.id.txt_edtarea);
        edt_area = (EditText) findViewById(R.id.edt_area);
        mtxt_sub_total = (TextView) findViewById(R.id.txt_sub_total);
        lay_edt_area = (LinearLayout) findViewById(R.id.lay_edt_area);
        lay_fld_btn = (LinearLayout) findViewById(R.id.lay_fld_btn);
        textvalue = (TextView) findViewById(R.id.textvalue);
        textincrement = (TextView) findViewById(R.id.textincrement);
        textdecrement = (TextView) findViewById(R.id.textdecrement);
        btn_updatecart = (Button) findViewById(R.id.btn_updatecart);
        ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        btn_aprove = (Button) findViewById(R.id.btn_aprove);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_edtarea:
                // Each tap toggles the editor between shown and gone; the label itself shows the
                // area value set by the details reply.
                if (edt_area.getVisibility() == View.VISIBLE) {
                    edt_area.setVisibility(View.GONE);
                } else {
                    edt_area.setVisibility(View.VISIBLE);
                }
                // The watcher is attached here, on a tap, so text written by the details reply
                // before any tap does not switch the buttons. Once attached, any edit shows the
                // update button and hides approve, so a changed area has to be saved before
                // approving; a further tap attaches one more watcher doing the same.
                edt_area.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        System.out.println(" DevNotChange");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String getedttxt = edt_area.getText().toString();
                        if (getedttxt.equals(String.valueOf(s))) {
                            System.out.println("DevChange");
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        System.out.println("DevChange change");
                        btn_updatecart.setVisibility(View.VISIBLE);
                        btn_aprove.setVisibility(View.GONE);
                    }


                });

                break;


            case R.id.textdecrement:
                // textvalue holds the quantity written by the details reply; Integer.valueOf
                // throws NumberFormatException if the text is not a plain integer.
                int nChangeValue = Integer.valueOf(textvalue.getText().toString());
                nChangeValue = nChangeValue - 1;
                btn_updatecart.setVisibility(View.VISIBLE);

                // Only a result of zero is refused, so 1 stays 1 rather than becoming 0. The
                // update button is still shown, and the approve button keeps whatever visibility
                // it had.
                if (nChangeValue != 0) {
                    textvalue.setText(String.valueOf(nChangeValue));


                }
                break;
            case R.id.textincrement:

                // Adds one with no upper limit, for example 3 becomes 4. It then swaps approve for
                // update, so the new count has to be saved before approving.
                int nChangeValueIncrement = Integer.valueOf(textvalue.getText().toString());
                nChangeValueIncrement = nChangeValueIncrement + 1;

                textvalue.setText(String.valueOf(nChangeValueIncrement));

                btn_updatecart.setVisibility(View.VISIBLE);
                btn_aprove.setVisibility(View.GONE);


                break;

            case R.id.btn_updatecart:
                // fld_type is set only by the details reply; this guard keeps a null field type
                // from being posted.
                if (fld_type == null) {
                    Toast.makeText(EmployeeEditProductDetials.this, "Task details not loaded yet", Toast.LENGTH_SHORT).show();
                    break;
                }
                ProgressBar.setVisibility(View.VISIBLE);
                // Sends the quantity and the area text exactly as displayed, whichever of them
                // this field type uses. Both response callbacks hide the progress bar again.
                volley_UpdateEditDetails(textvalue.getText().toString(), edt_area.getText().toString(),
                        order_id, order_detail_id, product_id, employee_id, fld_type);

                break;

            case R.id.btn_aprove:


                // The Material alert theme exists from Lollipop on; older devices get the default
                // dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(EmployeeEditProductDetials.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(EmployeeEditProductDetials.this);
                }
                builder.setTitle("Alert")
                        .setMessage("Do you want to continue")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // "1" is posted as the completed value; choosing no only closes
                                // the dialog.
                                volley_taskComplete(order_id, order_detail_id, product_id, employee_id, "1");

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


                break;


        }

    }


    /**
     * POSTs the four ids and fills the screen from the "employeee_task_edit" array in the JSON
     * reply. Every element writes to the same views and to fld_type, so with several elements the
     * values of the last one remain.
     */
    public void volleyEditDetails(final String order_detail_id, final String order_id, final String product_id, final String employee_id) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app.example/admin/admin/employeee_task_edit", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("employeee_task_edit response=" + response);
                ProgressBar.setVisibility(View.GONE);


                if (response != null) {
                    try {

                        JSONObject jsonObj = new JSONObject(response);
                        // getJSONArray and getString throw JSONException when a key is missing,
                        // which ends in the catch below with a toast. Views filled before the
                        // failure keep their new values.
                        JSONArray productArray = jsonObj.getJSONArray("employeee_task_edit");

                        if (productArray != null) {
                            if (productArray.length() != 0) {
                                for (int i = 0; i < productArray.length(); i++) {

                                    JSONObject obj = productArray.getJSONObject(i);

                                    if (!obj.isNull("address")) {
                                        System.out.println("DevProfyvv " + obj.getString("product_id").toString());
                                        mTxtAddress.setText(obj.getString("address").toString());
                                    }
                                    if (!obj.isNull("date")) {
                                        // This branch also reads "time", so an element with a date
                                        // but no time drops into the catch.
                                        mTxtOrderDatetime.setText("Date: " + obj.getString("date").toString() + "\n" + "Time " + obj.getString("time").toString());
                                        System.out.println("DevProfyvv " + obj.getString("date").toString());
                                    }
                                    if (!obj.isNull("full_name")) {
                                        System.out.println("DevProfyvv " + obj.getString("full_name").toString());
                                        mTxtOrderUsername.setText("Name: " + obj.getString("full_name").toString());
                                    }
                                    if (!obj.isNull("fld_contain_name")) {
                                        System.out.println("DevProfyvv " + obj.getString("fld_contain_name").toString());
                                        mTxtOrderName.setText("Order name: " + obj.getString("fld_contain_name").toString());
                                    }
                                    if (!obj.isNull("product_total")) {
                                        System.out.println("product_total " + obj.getString("product_total").toString());
                                        mtxt_sub_total.setText("Total: " + obj.getString("product_total").toString());
                                    }
                                    if (!obj.isNull("fld_type")) {
                                        System.out.println("Devfld_type " + obj.getString("fld_type").toString());

                                        fld_type = obj.getString("fld_type").toString();

                                        // Only "area" and values other than checkbox or radio
                                        // change the layout. "area" shows the text editor and
                                        // hides the stepper, and any other value does the
                                        // opposite; checkbox and radio leave both layouts as the
                                        // XML set them.
                                        if (fld_type.equals("checkbox")) {
                                            System.out.println("Chkbox");
                                        } else if (fld_type.equals("radio")) {
                                            System.out.println("radio");
                                        } else if (fld_type.equals("area")) {
                                            lay_edt_area.setVisibility(View.VISIBLE);
                                            lay_fld_btn.setVisibility(View.GONE);
                                        } else {
                                            lay_fld_btn.setVisibility(View.VISIBLE);
                                            lay_edt_area.setVisibility(View.GONE);
                                        }
                                    }
                                    // The area text fills both the editor and its label, so the
                                    // label keeps showing the saved value until a reload.
                                    if (!obj.isNull("area")) {
                                        System.out.println("DevProfyvv " + obj.getString("area").toString());
                                        edt_area.setText(obj.getString("area").toString());
                                        txt_edtarea.setText("Edit Area: " + obj.getString("area").toString());
                                    }
                                    if (!obj.isNull("quantity")) {

                                        System.out.println("quantity " + obj.getString("quantity").toString());
                                        textvalue.setText(obj.getString("quantity").toString());
                                    }


                                }


                            }
                        }

                    } catch (JSONException e) {
                        ProgressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        System.out.println("employeee_task_edit eror=" + e.getMessage().toString());
                        Toast.makeText(EmployeeEditProductDetials.this, "Could not load the task details", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the progress bar. The views keep their layout
                // defaults, and fld_type stays null, so update stays blocked.
                ProgressBar.setVisibility(View.GONE);
                System.out.println("employeee_task_edit error.." + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("employee_id", employee_id);
                params.put("order_detail_id", order_detail_id);
                params.put("order_id", order_id);
                params.put("product_id", product_id);
                return params;
            }



        };
        // A fresh queue is made for each request. Once the request finishes, its cache is cleared
        // and the queue is stopped, which ends the worker threads it started.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });

    }


    /**
     * POSTs the edited quantity and area with the ids and field type. On a "success" reply the
     * activity starts a new copy of itself with the same ids so fresh details load, and finish
     * drops the current copy so back does not return to stale values.
     */
    public void volley_UpdateEditDetails(final String quantity, final String area, final String order_id, final String order_detail_id, final String product_id, final String employee_id, final String fld_type) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app.example/admin/admin/employee_update_task_detail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressBar.setVisibility(View.GONE);

                System.out.println("employee_update_task_detail response=" + response);

                // matches needs the whole string to fit the pattern. After trim, " success\n"
                // passes, while "success!" or a JSON body does not.
                if (response.trim().matches("success")) {


                    // Reopen this screen so the updated details are loaded again
                    Intent intent = new Intent(EmployeeEditProductDetials.this, EmployeeEditProductDetials.class);
                    intent.putExtra("order_detail_id", order_detail_id);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("product_id", product_id);
                    intent.putExtra("employee_id", employee_id);
                    startActivity(intent);
                    finish();


                } else {
                    Toast.makeText(EmployeeEditProductDetials.this, "Task could not be updated", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("employee_update_task_detail volley error==" + error);

                ProgressBar.setVisibility(View.GONE);
                // A non-success body and a network error both show the same toast and leave the
                // edited values on screen for another try.
                Toast.makeText(EmployeeEditProductDetials.this, "Task could not be updated", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("quantity", quantity);
                params.put("area", area);
                params.put("order_id", order_id);
                params.put("order_detail_id", order_detail_id);
                params.put("product_id", product_id);
                params.put("employee_id", employee_id);
                params.put("fld_type", fld_type);
                return params;
            }

        };
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });

    }

    /**
     * POSTs the ids with the completed flag. On an exact "success" reply it opens
     * EmployeeDashBoard and closes this screen; otherwise the user stays here with a toast.
     */
    public void volley_taskComplete(final String order_id, final String order_detail_id, final String product_id, final String employee_id, final String completed) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app.example/admin/admin/employee_work_complete", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressBar.setVisibility(View.GONE);

                System.out.println("employee_work_complete response=" + response);

                if (response.trim().matches("success")) {


                    Intent intent = new Intent(EmployeeEditProductDetials.this, EmployeeDashBoard.class);
                    startActivity(intent);
                    finish();


                } else {
                    Toast.makeText(EmployeeEditProductDetials.this, "Task could not be updated", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("employee_work_complete volley error==" + error);
                ProgressBar.setVisibility(View.GONE);
                Toast.makeText(EmployeeEditProductDetials.this, "Task could not be updated", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("order_id", order_id);
                params.put("order_detail_id", order_detail_id);
                params.put("product_id", product_id);
                params.put("employee_id", employee_id);
                params.put("completed", completed);


                return params;
            }

        };
        // Same one-off queue pattern as the other two requests: it is stopped after its single
        // request finishes.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });
    }
}
