// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served, and a
// sign-in service is not rebuilt). Makes a credential from a Facebook access token.
package com.google.firebase.auth;

public final class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
