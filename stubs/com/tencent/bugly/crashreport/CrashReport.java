// Stand-in for Bugly's CrashReport. The served SDK tries at every start to reach its public upload
// server, which no run here may do, and a crash-report service is not rebuilt: this keeps what
// ApplicationAsr gives it and logs it under the tag "CrashReport".
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static boolean developmentDevice;
    private static String appId;
    private static boolean debug;
    private static String appChannel;

    private CrashReport() {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
        Log.i(TAG, "developmentDevice=" + developmentDevice);
    }

    public static void initCrashReport(Context context, String crashReportAppId, boolean isDebug) {
        appId = crashReportAppId;
        debug = isDebug;
        Log.i(TAG, "init appId=" + appId + " debug=" + debug);
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
        Log.i(TAG, "appChannel=" + appChannel);
    }
}
