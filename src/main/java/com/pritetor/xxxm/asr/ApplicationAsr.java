/*
 * Keeps the application context in a static field. At process start it configures the Tracker with
 * its app GUID and Bugly crash reporting with its app id and channel, all read from string
 * resources.
 */
package com.pritetor.xxxm.asr;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.kochava.base.Tracker;
import com.tencent.bugly.crashreport.CrashReport;

public class ApplicationAsr extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        startup();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getInstance() {
        return mContext;
    }

    private void startup() {
        Log.d("Application", "Tracker startup");
        final Tracker.Configuration configuration = new Tracker.Configuration(getApplicationContext());
        configuration.setAppGuid(getString(R.string.kochava_id));
        Tracker.configure(configuration);

        // The development-device flag is set before initCrashReport.
        CrashReport.setIsDevelopmentDevice(mContext, true);
        CrashReport.initCrashReport(mContext, getString(R.string.buglyappid), false);
        CrashReport.setAppChannel(mContext, getString(R.string.buglyappchannel));  //设置渠道
    }

}
