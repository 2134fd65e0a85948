// Stand-in for One Tap sign-in of Google Play services (its auth library is not served, and a
// sign-in service is not rebuilt). beginSignIn answers with the pending intent of the One Tap
// screen, which answers with the Google ID token in the "googleIdToken" extra of its result.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    private static final String ACTION_BEGIN_SIGN_IN = "com.google.android.gms.auth.api.identity.BEGIN_SIGN_IN";
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        BeginSignInRequest.GoogleIdTokenRequestOptions options = request.googleIdTokenRequestOptions;
        Intent screen = new Intent(ACTION_BEGIN_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("filterByAuthorizedAccounts", options.filterByAuthorizedAccounts)
                .putExtra("autoSelectEnabled", request.autoSelectEnabled);
        return Tasks.forResult(new BeginSignInResult(
                PendingIntent.getActivity(activity, 0, screen, PendingIntent.FLAG_IMMUTABLE)));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        String idToken = data == null ? null : data.getStringExtra("googleIdToken");
        if (idToken == null) {
            throw new ApiException(new Status(CommonStatusCodes.CANCELED));
        }
        return new SignInCredential(idToken);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
