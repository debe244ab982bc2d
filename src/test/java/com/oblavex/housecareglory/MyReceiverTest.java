/*
 * Checks the employee's work alarm end to end: once the employee signs in, the test fires the
 * scheduled alarm by hand after each new order is placed through the server's API. Each firing
 * should post a notification only for the newly assigned work and store it in the local
 * notifications table, so earlier work is neither stored nor posted again. The test then follows
 * the first notification's tap through the employee dashboard to the order details screen and
 * checks each extra the details screen receives.
 */
package com.oblavex.housecareglory;

import static com.oblavex.housecareglory.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.oblavex.housecareglory.DB_SqlLite.DBController;
import com.oblavex.housecareglory.app.EmployeeDashBoard;
import com.oblavex.housecareglory.app.EmployeeOrderDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void alarmPostsEachNewWorkOnceAndItsTapOpensTheOrder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        follow(signIn(EMPLOYEE, EMPLOYEE_PASSWORD, EmployeeDashBoard.class), EmployeeDashBoard.class);
        // Signing the employee in schedules the alarm, so its PendingIntent is taken from the
        // shadow AlarmManager and fired with send() rather than waiting for its time.
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        order("2001", "2"); // the customer's order 2, detail 2
        // The notification may come later than send() returns, so the test waits for the count
        // instead of asserting at once.
        alarm.send();
        waitFor("the first notification", () -> notifications.size() == 1);
        // Kept so the assertSame below can show the second firing left this object under id 2
        // rather than posting it again.
        Notification first = notifications.getNotification(2);
        order("1001", "1"); // order 3, detail 3
        alarm.send();
        waitFor("the second notification", () -> notifications.size() == 2);
        // Rows are read in insertion order by id, so the first row belongs to the first firing.
        Cursor stored = new DBController(app).getReadableDatabase().rawQuery("select noti_id from notifications order by id", null);
        assertEquals(2, stored.getCount()); // detail 2 was neither stored nor posted twice
        assertSame(first, notifications.getNotification(2));
        stored.moveToFirst();
        assertEquals("2", stored.getString(0));
        stored.close();

        assertEquals("Tap replacement (per tap), 2025-02-01", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        // The saved tap intent opens EmployeeDashBoard, and the details screen is expected to be
        // started from there.
        Intent details = started(follow(tap, EmployeeDashBoard.class), EmployeeOrderDetails.class);
        assertEquals("2", details.getStringExtra("notification_id"));
        assertEquals("2001", details.getStringExtra("product_id"));
        assertEquals("2025-02-01", details.getStringExtra("date"));
        // The keys are checked exactly as spelled, oder_id included, so renaming one on the
        // sending side breaks this test.
        assertEquals("2", details.getStringExtra("oder_id"));
        assertEquals("Tap replacement (per tap)", details.getStringExtra("fld_contain_name"));
        assertEquals("2", details.getStringExtra("order_detail_id"));
    }

    /** The customer orders one service (through the server's API): it is assigned to the employee. */
    private static void order(String productId, String quantity) throws IOException {
        // Adds the service to customer 1's cart and then places the order for a fixed date, which
        // reappears in the notification text and the date extra.
        post("add_to_cart", "user_id=1&product_id=" + productId + "&quantity=" + quantity + "&area=0");
        post("place_order", "user_id=1&date=2025-02-01&time=09:00+AM&sub_total=300.00");
    }

}
