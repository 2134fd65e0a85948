// Stand-in for One Tap sign-in of Google Play services (its auth library is not served, and a
// sign-in service is not rebuilt). Holds the pending intent of the One Tap screen.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public class BeginSignInResult {
    private final PendingIntent pendingIntent;

    BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
