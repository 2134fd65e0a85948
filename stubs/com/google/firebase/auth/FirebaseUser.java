// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served, and a
// sign-in service is not rebuilt). The signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** The credentials here carry no profile, so no name is known. */
    public String getDisplayName() {
        return null;
    }
}
