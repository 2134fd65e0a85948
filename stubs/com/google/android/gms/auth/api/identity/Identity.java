// Stand-in for One Tap sign-in of Google Play services (its auth library is not served, and a
// sign-in service is not rebuilt). Gives the One Tap client.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity {
    private Identity() {
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
