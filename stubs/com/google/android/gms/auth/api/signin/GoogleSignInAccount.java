// Stand-in for Google Sign-In of Google Play services (its auth library is not served, and a
// sign-in service is not rebuilt). The account that the sign-in screen answered with.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
