// Stand-in for Bugly's CrashReport. The served SDK tries at every start to reach its public upload
// server, which no run here may do, and a crash-report service is not rebuilt: this logs what
// ApplicationAsr gives it under the tag "CrashReport".
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Log.i(TAG, "developmentDevice=" + isDevelopmentDevice);
    }

    public static void initCrashReport(Context context, String crashReportAppId, boolean isDebug) {
        Log.i(TAG, "init appId=" + crashReportAppId + " debug=" + isDebug);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i(TAG, "appChannel=" + channel);
    }
}
