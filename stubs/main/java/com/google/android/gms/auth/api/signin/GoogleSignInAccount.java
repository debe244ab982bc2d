/* Stand-in for Google Play services sign-in (not the real library): only the members the app calls. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String displayName, email;

    GoogleSignInAccount(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
