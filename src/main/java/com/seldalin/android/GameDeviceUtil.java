/*
 * Static helpers that answer device and app questions for game code. They all read the Activity
 * held by ActivityManager, so setActivity must have run first. Calls that change window
 * attributes, finish the Activity or end the process are posted with runOnUiThread; the rest run
 * on the caller's thread. Notch data comes from AlienScreenTools, and its first cutout rectangle
 * is turned into either a coordinate string or a single size.
 */
package com.seldalin.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.pribezo.screen.AlienScreenTools;
import com.pribezo.screen.DeviceInfo;

import java.io.File;
import java.util.List;

/**
 * 游戏机器工具类，给游戏逻辑代码提供机器信息用
 */
public final class GameDeviceUtil {
    public static String getGameDeviceID() {
        if (DeviceInfo.getInstance() != null) {
            // Returns an empty string, not null, when the DeviceInfo singleton is missing.
            return DeviceInfo.getInstance().getDeviceID(ActivityManager.getActivity());
        } else {
            Log.e("DeviceUtil", "getGameDeviceID fail");
            return "";
        }
    }

    public static String getGameVersion() {
        String version = "0";
        try {
            Activity activity = ActivityManager.getActivity();
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            // The versionCode as text; any failure, including having no Activity yet, leaves "0".
            version = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            return version;
        }
        return version;
    }

    public static void activityFinish() {
        Log.e("DeviceUtil", "DeviceTool.finish()");
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ActivityManager.getActivity().finish();
                // Ends the whole process right after finish, so the Activity's later lifecycle
                // callbacks are not guaranteed to run.
                System.exit(0);
            }
        });
    }


    public static void setScreenBrightness(final float brightness) {

        // Carries the value into the UI-thread task, because window attributes must be changed on
        // the thread that owns the view hierarchy.
        class BrightnessTask implements Runnable {
            float brightness;

            public BrightnessTask(float value) {
                brightness = value;
            }

            public void run() {
                Window window = ActivityManager.getActivity().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // A value from 0 to 1 overrides the level for this window only; per
                // WindowManager.LayoutParams, a negative value hands control back to the user's
                // setting.
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
            }
        }
        ActivityManager.getActivity().runOnUiThread(new BrightnessTask(brightness));
    }

    public static float getScreenBrightness() {
        Window window = ActivityManager.getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Reads the window override, not the system setting, so the result is negative while no
        // override has been set.
        return lp.screenBrightness;
    }

    /**
     * 获取用户设置的屏幕亮度。
     *
     * @return 返回0f到1f表示的屏幕亮度。
     */
    public static float getUserScreenBrightness() {
        ContentResolver contentResolver = ActivityManager.getActivity().getContentResolver();
        float value = 0f;
        try {
            // The system setting is read as 0 to 255 and then scaled: 128 gives about 0.502 and
            // 255 gives 1.0; a missing setting leaves 0.
            value =
                    (float) (Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)) / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getNotchScreenInfo() {
        String response = "";
        // 判断是否是刘海屏手机
        if (AlienScreenTools.getInstance().hasAlienScreen(ActivityManager.getActivity().getWindow())) {
            // Only the first rectangle is used; an empty list gives an empty string.
            List<Rect> rect = AlienScreenTools.getInstance().getDisplayCutoutSize(ActivityManager.getActivity().getWindow());
            if (rect.size() < 1) {
                return response;
            }

            // y takes the rectangle's left edge and x its top edge; h is the horizontal extent,
            // which is the notch depth when the notch sits on a side edge.
            int y = rect.get(0).left;
            int x = rect.get(0).top;
            int h = Math.abs(rect.get(0).right - rect.get(0).left); // 宽是高，高是宽。
            int w = Math.abs(rect.get(0).bottom - rect.get(0).top);

            Resources resources = ActivityManager.getActivity().getResources();
            if (resources != null) {
                int rotation = ActivityManager.getActivity().getWindow().getWindowManager().getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_90:
                        // At 90 degrees the notch is on the left, so x moves past it by its depth
                        // h; at 270 degrees both offsets are 0.
                        x = h;
                        y = 0;
                        break;
                    case Surface.ROTATION_270:
                        x = 0;
                        y = 0;
                        break;
                    default:
                        break;
                }

                String notchScreenCoord = "";
                // Both rotated cases yield x_y_(widthPixels -
                // h)_heightPixels_widthPixels_heightPixels, and any other rotation leaves the
                // string empty, so portrait returns "". Example at 90 degrees with a 2340 by 1080
                // display and a rectangle (0, 390, 81, 690): "81_0_2259_1080_2340_1080".
                switch (rotation) {
                    case Surface.ROTATION_90:
                        notchScreenCoord = x + "_" + y + "_" + (resources.getDisplayMetrics().widthPixels - h) + "_" + resources.getDisplayMetrics().heightPixels + "_" +
                                resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
                        break;
                    case Surface.ROTATION_270:
                        notchScreenCoord = x + "_" + y + "_" + (resources.getDisplayMetrics().widthPixels - h) + "_" + resources.getDisplayMetrics().heightPixels + "_" +
                                resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
                        break;
                    default:
                        break;
                }
                response = notchScreenCoord;
            }
            Log.e("NotchScreenInfo", response);
        }
        return response;
    }

    /**
     * 获取刘海屏/异形屏缺口的宽度
     *
     * @return 返回刘海的宽度
     */
    public static float getNotchScreenHeight() {
        if (AlienScreenTools.getInstance().hasAlienScreen(ActivityManager.getActivity().getWindow())) {
            List<Rect> rect = AlienScreenTools.getInstance().getDisplayCutoutSize(ActivityManager.getActivity().getWindow());
            if (rect.size() < 1) {
                return 0;
            }

            // The first rectangle's horizontal extent, so its meaning follows rotation: a 324 by
            // 80 top notch gives 324 in portrait, and the same notch on the left edge at 90
            // degrees gives 80.
            int h = Math.abs(rect.get(0).right - rect.get(0).left); // 宽是高，高是宽。
            return h;

        }
        return 0;
    }

    public static boolean isEmulator() {
        return DeviceInfo.getInstance().isEmulator(ActivityManager.getActivity());
    }

    public static boolean isART64() {
        return false;
    }

    public static boolean isAndroid64() {
        return true;
    }

    public static String getObbFilePath() {
        Activity activity = ActivityManager.getActivity();
        PackageManager manager = activity.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
            // Builds the expansion-file path from the package name and versionCode: with package
            // a.b and versionCode 12 it ends in /Android/obb/a.b/main.12.a.b.obb. Returns null if
            // the package lookup fails.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/"
                    + activity.getPackageName() + File.separator + "main." + info.versionCode + "."
                    + activity.getPackageName() + ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void restartApplication() {
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent launchIntent = ActivityManager.getActivity().getPackageManager().getLaunchIntentForPackage(ActivityManager.getActivity().getPackageName());
                PendingIntent pendingIntent = PendingIntent.getActivity(ActivityManager.getActivity(), 0, launchIntent,
                        128 | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) ActivityManager.getActivity().getSystemService(Context.ALARM_SERVICE);
                // The alarm must be armed before the process is killed below, since nothing after
                // killProcess runs; 100 ms later it fires the launch intent and starts the app
                // again.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                ActivityManager.getActivity().finish();
                Process.killProcess(Process.myPid());
            }
        });
    }


    public static boolean getNetworkAccessibility() {
        boolean available = false;
        Activity activity = ActivityManager.getActivity();
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // False when there is no Activity or no active network; otherwise the active
                // network's availability.
                available = activeNetwork.isAvailable();
            }
        }
        return available;
    }
}
