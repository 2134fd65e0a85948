/*
 * Reads channel settings from the application's manifest meta-data. getChannelInitUrl joins a main
 * address and numbered reserve addresses into one comma-separated string.
 */
package com.seldalin.channel;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.seldalin.android.ActivityManager;

/**
* Unity下的渠道工具类
*/
public final class GameChannelHelper {

    public static String GetChannelAgentId()
    {
       return  GameChannelHelper.getConfig("channel_app_id");
    }
    public static String GetChannelAgentKey()
    {
        return  GameChannelHelper.getConfig("channel_app_key");
    }
    /**
    * 获取渠道ID
    */
    public static String getChannelID() {
        return GameChannelHelper.getConfig("channel_channel_id");
    }

    /**
    * 获取渠道登录验证地址
    */
    public static String getChannelInitUrl() {
        String url = GameChannelHelper.getConfig("channel_init_url");
        // Reserves 1 to 9 are read in order, and the loop stops at the first missing one. For
        // example, channel_init_url A with reserve_1 B and no reserve_2 gives "A,B", and reserve_3
        // is never read.
        for (int i = 1; i < 10;i++) {
            String addr = GameChannelHelper.getConfig("channel_init_url_reserve_"+i);
            if (addr.isEmpty()) {
                break;
            }
            url += ","+addr;
        }
        return url;
    }

    /**
    * 获取渠道配置
    */
    public static String getConfig(String key) {
        try {
        Activity activity = ActivityManager.getActivity();
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

        Bundle appMetaData = appInfo.metaData;
        if (appMetaData != null && appMetaData.containsKey(key)) {
        // Values are returned through toString, so numeric meta-data comes back as text. A missing
        // key, absent meta-data or an unknown package all give an empty string.
        return appMetaData.get(key).toString();
        }
        }
        catch (PackageManager.NameNotFoundException exc) {
        exc.printStackTrace();
        }
        return "";
    }

}
