// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served, and a
// sign-in service is not rebuilt). A provider's token, handed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
