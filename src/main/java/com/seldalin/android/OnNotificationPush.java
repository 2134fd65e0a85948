/*
 * A service started by the alarms from LocalNotification. It turns the alarm's extras into a
 * status-bar notification and then stops. onStartCommand handles each start, posts through
 * pushNotification only when the bundle extra names a package, and stops that start either way.
 */
package com.seldalin.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public final class OnNotificationPush extends Service {
    public static OnNotificationPush instance = null;
    @Override
    public void onCreate() {
        super.onCreate();
        // The static field points at the most recently created service.
        instance = this;

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String bundle = intent.getStringExtra("bundle");
        // An intent without a bundle package posts nothing but still reaches stopSelf below.
        if (bundle != null && bundle.length() > 0) {
                pushNotification(intent);

        }
        // The service stops once this start is handled. If the process is killed before that, the
        // system restarts the service and delivers the last intent again.
        stopSelf(startId);
        return START_REDELIVER_INTENT;
    }

    public void pushNotification(Intent intent){
        Context ctx = getApplicationContext();
        try {
            String bundle = intent.getStringExtra("bundle");
            if (bundle == null || bundle.length() <= 0) {
                return;
            }
            // The id is also the notification id, so a later alarm with the same id replaces the
            // notification still shown; a missing id defaults to 0.
            int id = intent.getIntExtra("id", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String ticker = intent.getStringExtra("ticker");
            // Tapping the notification opens the app named by bundle through its launcher intent.
            Intent appMain = ctx.getPackageManager().getLaunchIntentForPackage(bundle);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
            stackBuilder.addNextIntent(appMain);
            // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
            // content PendingIntent, updated with the latest launch intent.
            PendingIntent resultPending = PendingIntent.getActivity(ctx, 0, appMain, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setContentIntent(resultPending)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message);
            if (ticker != null && ticker.length() > 0) {
                builder.setTicker(ticker);
            }
            Resources r = ctx.getResources();
            // Icons are found by the drawable names smallicon and icon in the app's package;
            // getIdentifier returns 0 when a name is missing.
            builder.setSmallIcon(r.getIdentifier("smallicon", "drawable", ctx.getPackageName()));
            builder.setLargeIcon(BitmapFactory.decodeResource(r,r.getIdentifier("icon", "drawable", ctx.getPackageName())));
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[]{1000, 1000}).setLights(Color.GREEN, 3000, 3000);
            NotificationManager nm = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
            nm.notify(id, builder.build());
        } catch (Exception ex) {
            // Failures are logged and swallowed, so onStartCommand still goes on to stop the
            // service.
            Log.e("error", ex.getMessage());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
