/*
 * Each alarm broadcast posts the stored employee id to the employee_assign_work endpoint, and
 * Volley later delivers the reply on the main thread. The order_detail_id of each returned work
 * item is looked up in the local notifications table. A new id is recorded first and then shown,
 * so later broadcasts that return the same item skip it. Tapping the notification reopens
 * EmployeeDashBoard with the item's fields as extras.
 */
package com.oblavex.housecareglory.Notification_Module;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblavex.housecareglory.Constants.URLConstants;
import com.oblavex.housecareglory.DB_SqlLite.DBController;
import com.oblavex.housecareglory.R;
import com.oblavex.housecareglory.app.EmployeeDashBoard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fired by the alarm EmployeeDashBoard schedules: asks the server for the employee's new work and
 * posts one notification for each piece of work not notified before.
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Channel id shared by every new-work notification.
     */
    private static final String CHANNEL_ID = "new_work";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String employee_id = PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", "");
        // With no signed-in user, no request is sent at all.
        if (employee_id.isEmpty()) {
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.SITE_URL + "employee_assign_work",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("MyReceiver employee_assign_work response=" + response);
                        try {
                            // Expects a JSON object with an employee_assign_work array; any other
                            // body, such as a plain-text reply, throws and is only logged below.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("employee_assign_work");
                            DBController dbController = new DBController(context);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String notification_id = obj.getString("order_detail_id");
                                // Parameterised lookup keyed by order_detail_id; any matching row
                                // means the item was already notified.
                                Cursor cursor = dbController.getReadableDatabase().rawQuery(
                                        "select noti_id from notifications where noti_id=?", new String[]{notification_id});
                                boolean seen = cursor.getCount() > 0;
                                cursor.close();
                                if (!seen) {
                                    // The row is recorded before the notification is built, so if
                                    // showing it fails, the item is still marked as seen and is
                                    // not retried.
                                    dbController.insert_notification(notification_id, obj.getString("fld_contain_name"),
                                            obj.getString("address"), obj.getString("date"));
                                    showNotification(context, obj);
                                }
                            }
                        } catch (Exception e) {
                            // One bad item, such as a missing key or an order_detail_id that is
                            // not an integer, ends the loop, so later items in the same reply are
                            // not handled in this run. Items handled before it keep their rows.
                            System.out.println("MyReceiver parse eror=" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("MyReceiver volley error.." + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("employee_id", employee_id);
                return params;
            }
        };
        Volley.newRequestQueue(context).add(stringRequest);
    }

    private void showNotification(Context context, JSONObject obj) throws Exception {
        // The integer form of order_detail_id serves as both the PendingIntent request code and
        // the notification id. Each order line therefore gets its own tap action and notification,
        // and a repeat of the same id replaces the earlier one.
        int id = Integer.parseInt(obj.getString("order_detail_id"));
        Intent intent = new Intent(context, EmployeeDashBoard.class);
        // NEW_TASK lets the activity start from a context that is not an Activity; CLEAR_TOP
        // closes whatever sits above an existing EmployeeDashBoard instead of stacking another
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification_id", obj.getString("order_detail_id"));
        intent.putExtra("product_id", obj.getString("product_id"));
        intent.putExtra("date", obj.getString("date"));
        // The order id goes under the key oder_id, so the receiving screen must read that exact
        // key.
        intent.putExtra("oder_id", obj.getString("order_id"));
        intent.putExtra("fld_contain_name", obj.getString("fld_contain_name"));
        intent.putExtra("order_detail_id", obj.getString("order_detail_id"));
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
        // these new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher_cir)
                .setContentTitle("New task")
                .setContentText(obj.getString("fld_contain_name") + ", " + obj.getString("date"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Channels exist only from Android 8.0, and creating one that already exists does not add
        // a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "New work", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        manager.notify(id, builder.build());
    }
}
