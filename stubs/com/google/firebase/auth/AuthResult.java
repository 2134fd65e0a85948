// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served, and a
// sign-in service is not rebuilt). The result of a sign-in; the game reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
