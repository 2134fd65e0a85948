// Stand-in for Google Sign-In of Google Play services (its auth library is not served, and a
// sign-in service is not rebuilt). Its sign-in intent starts the provider's screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putStringArrayListExtra("scopes", options.scopes);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
