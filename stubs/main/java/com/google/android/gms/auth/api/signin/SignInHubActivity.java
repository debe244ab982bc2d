/* Stand-in for Google Play services sign-in (not the real library): only the members the app calls. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The sign-in screen. It answers "not signed in" unless an account is named: by a test's own call
 * to signInAs, or by the run's setting gms.account ("Name,email").
 */
public class SignInHubActivity extends Activity {
    static final String EXTRA_NAME = "name";
    static final String EXTRA_EMAIL = "email";
    private static String accountName, accountEmail;

    public static void signInAs(String name, String email) {
        accountName = name;
        accountEmail = email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String setting = System.getProperty("gms.account", "");
        if (accountEmail == null && setting.contains(",")) {
            signInAs(setting.substring(0, setting.indexOf(',')), setting.substring(setting.indexOf(',') + 1));
        }
        if (accountEmail == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, accountName).putExtra(EXTRA_EMAIL, accountEmail));
        }
        finish();
    }
}
