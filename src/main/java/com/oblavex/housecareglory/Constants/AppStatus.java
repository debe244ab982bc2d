/*
 * Hands out one shared helper that reports whether the device currently has a connected active
 * network.
 */
package com.oblavex.housecareglory.Constants;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class AppStatus {

    private static AppStatus instance = new AppStatus();
    private ConnectivityManager connectivityManager;

    public static AppStatus getInstance(Context context) {
        // Rebinds on every call and uses the application context, so the shared instance never
        // holds an Activity.
        instance.connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return instance;
    }

    public boolean isOnline() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network the call returns null, which reads as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
