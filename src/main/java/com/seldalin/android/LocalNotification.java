/*
 * Schedules and cancels alarms that later start OnNotificationPush to post a notification. Each
 * alarm is a service PendingIntent keyed by the notification id, used as request code, plus a
 * package-specific action. So one id holds one alarm across both schedule methods, and scheduling
 * that id again replaces the old alarm. Every method does nothing when no context is available.
 */
package com.seldalin.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public final class LocalNotification {
    /**
     * Prefers the current activity's base context, falls back to the ActivityManager context, and
     * returns null when neither exists.
     */
    public static Context getContext(){
        if(ActivityManager.getActivity() != null){
            return ActivityManager.getActivity().getBaseContext();
        }
        else{
        if(ActivityManager.getContext() != null){
            return ActivityManager.getContext();
        }
        }
       return null;
    }
    
    public static void SetNotification(int id,long triggerAtTime,String title,String message,String ticker){
        Log.e("Push","SetNotification");
        Context ctx=getContext();
        if (ctx == null) {
            return;
        }
        AlarmManager am=(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        Intent i=new Intent(ctx,OnNotificationPush.class);
        i.setAction(ctx.getPackageName()+".OnNotificationPush");
        i.putExtra("bundle", ctx.getPackageName());
        i.putExtra("id", id);
        i.putExtra("title", title);
        i.putExtra("message", message);
        i.putExtra("ticker", ticker);
        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same id and action, so the
        // old alarm never fires and only the new extras are used.
        PendingIntent pendingIntent = PendingIntent.getService(ctx, id, i,PendingIntent.FLAG_CANCEL_CURRENT);
        // From Android 6.0, setExact asks for delivery at the given time; older versions use set,
        // which the system may defer on KitKat and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // RTC_WAKEUP takes triggerAtTime as wall-clock milliseconds.
            am.setExact(AlarmManager.RTC_WAKEUP,triggerAtTime,pendingIntent);
        }
        else{
            am.set(AlarmManager.RTC_WAKEUP,triggerAtTime,pendingIntent);
        }
        Log.e("Push","SetNotification ok");
    }
    public static void SetRepeatingNotification(int id,long startTime,long interval,String title,String message,String ticker){
        Log.e("Push","SetRepeatingNotification");
        Context ctx=getContext();
        if (ctx == null) {
            return;
        }
        AlarmManager am=(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        Intent i=new Intent(ctx,OnNotificationPush.class);
        i.setAction(ctx.getPackageName()+".OnNotificationPush");
        i.putExtra("bundle", ctx.getPackageName());
        i.putExtra("id", id);
        i.putExtra("ticker", ticker);
        i.putExtra("title", title);
        i.putExtra("message", message);
        PendingIntent pendingIntent = PendingIntent.getService(ctx, id, i, PendingIntent.FLAG_CANCEL_CURRENT);
        // startTime is wall-clock milliseconds, and interval is the gap in milliseconds between
        // repeats; the extras match those of a one-shot alarm.
        am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingIntent);
        Log.e("Push","SetRepeatingNotification ok");
    }
    public static void CancelNotification(int id){
        Context ctx=getContext();
        if (ctx == null) {
            return;
        }
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ctx, OnNotificationPush.class);
        i.setAction(ctx.getPackageName()+".OnNotificationPush");
        // Extras play no part in PendingIntent matching, so this bare intent finds the alarm set
        // for the id. FLAG_NO_CREATE gives null when there is none. A notification already shown
        // is not removed.
        PendingIntent pendingIntent = PendingIntent.getService(ctx, id, i, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }
    }
    public static void CancelAllNotifications(int maxid){
        // Cancels ids from maxid down to 0 inclusive; for example, 2 cancels 2, 1 and 0, and a
        // negative maxid cancels nothing.
        while(maxid>=0){
            CancelNotification(maxid);
            maxid--;
        }
    }
}
