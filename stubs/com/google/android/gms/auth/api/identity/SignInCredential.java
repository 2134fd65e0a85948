// Stand-in for One Tap sign-in of Google Play services (its auth library is not served, and a
// sign-in service is not rebuilt). The credential that the One Tap screen answered with.
package com.google.android.gms.auth.api.identity;

public class SignInCredential {
    private final String googleIdToken;

    SignInCredential(String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
