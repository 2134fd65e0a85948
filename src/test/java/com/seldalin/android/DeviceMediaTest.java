/*
 * Covers the device helpers the game calls: GameImagePicker with its gallery or camera, crop, and
 * resize steps; LocalNotification alarms and the OnNotificationPush service they start;
 * SoundPlayer playback; and SoundRecorder with its permission request and failure paths. Each test
 * launches GamePlayerActivity first and answers started activities through its shadow, so picker
 * results pass through the activity's result handling.
 */
package com.seldalin.android;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.pritetor.xxxm.asr.R;
import com.seldalin.unity.GamePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceMediaTest {
    private GamePlayerActivity activity;
    private ShadowActivity device;
    /**
     * Each listener call appends "name:big,small", so a null pair marks a failed or cancelled
     * pick, and the order shows which pick finished first.
     */
    private final List<String> picks = new ArrayList<>();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(GamePlayerActivity.class).setup().get();
        device = shadowOf(activity);
    }

    private ImagePickListener listener(String name) {
        return (big, small) -> picks.add(name + ":" + big + "," + small);
    }

    private void installCropApp() throws Exception {
        ComponentName crop = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(crop);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(crop, filter);
    }

    private static int width(String path) {
        return BitmapFactory.decodeFile(path).getWidth();
    }

    @Test
    public void photoPickIsCroppedToBothAvatars() throws Exception {
        installCropApp();
        // The two numbers are the sizes of the big and the small avatar, as the widths checked
        // below show.
        GameImagePicker.pickFromPhoto(600, 120, listener("photo"));
        Intent gallery = device.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A real MediaStore row supplies a content Uri that the picker can pass on to the crop
        // screen.
        Uri chosen = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        device.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));

        Intent crop = device.getNextStartedActivityForResult().intent;
        assertEquals("com.android.gallery3d.CropActivity", crop.getComponent().getClassName());
        assertEquals(chosen, crop.getData());
        // The crop is asked for the big size, 600 pixels wide.
        assertEquals(600, crop.getIntExtra("outputX", 0));
        File out = new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        // Writes a 900 by 900 JPEG where the crop app would save its result.
        try (FileOutputStream fos = new FileOutputStream(out)) {
            Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        device.receiveResult(crop, Activity.RESULT_OK, new Intent());

        String dir = FileTools.externalCacheDir();
        assertEquals(List.of("photo:" + dir + "avatar_big.jpg," + dir + "avatar_small.jpg"), picks);
        // The 900-pixel crop comes back scaled to 600 and 120 in the external cache dir, and the
        // crop file is then deleted.
        assertEquals(600, width(dir + "avatar_big.jpg"));
        assertEquals(120, width(dir + "avatar_small.jpg"));
        assertFalse(out.exists());
    }

    @Test
    public void cameraPickGoesToCropAndCancelOrSecondPickGivesNull() throws Exception {
        installCropApp();
        GameImagePicker.pickFromCamera(300, 60, listener("camera"));
        Intent camera = device.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        device.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = device.getNextStartedActivityForResult().intent;
        // The camera's output Uri is the image the crop is asked to process.
        assertEquals(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

        // A second pick while one is still open starts nothing and is answered with nulls at once.
        // The cancelled crop then gives the camera pick nulls, so the second pick is reported
        // first.
        GameImagePicker.pickFromPhoto(300, 60, listener("second"));
        assertNull(device.getNextStartedActivityForResult());
        device.receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("second:null,null", "camera:null,null"), picks);
    }

    @Test
    public void pickWithoutCropAppGivesNull() {
        GameImagePicker.pickFromPhoto(300, 60, listener("photo"));
        Intent gallery = device.getNextStartedActivityForResult().intent;
        device.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        // With no crop app installed, no crop starts and the pick ends with nulls.
        assertNull(device.getNextStartedActivityForResult());
        assertEquals(List.of("photo:null,null"), picks);
    }

    @Test
    public void cropThatCannotStartGivesNullAndFreesThePicker() {
        Uri chosen = Uri.parse("content://media/7");
        ResolveInfo listed = new ResolveInfo();
        listed.activityInfo = new ActivityInfo();
        listed.activityInfo.packageName = "com.android.gallery3d";
        listed.activityInfo.name = "com.android.gallery3d.CropActivity";
        // The crop intent now resolves, but no such activity is installed. With checkActivities
        // on, startActivity throws, and the picker must report nulls and still accept a new pick
        // afterwards.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setDataAndType(chosen, "image/*"), listed);
        GameImagePicker.pickFromPhoto(300, 60, listener("photo"));
        Intent gallery = device.getNextStartedActivityForResult().intent;
        shadowOf(activity.getApplication()).checkActivities(true);
        device.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        shadowOf(activity.getApplication()).checkActivities(false);
        GameImagePicker.pickFromPhoto(300, 60, listener("again"));
        // The second pick starting a gallery screen proves the picker was freed; cancelling that
        // screen gives nulls.
        device.receiveResult(device.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("photo:null,null", "again:null,null"), picks);
    }

    @Test
    public void notificationAlarmsAreSetAndCancelled() {
        ShadowAlarmManager alarms = shadowOf(activity.getBaseContext().getSystemService(AlarmManager.class));
        // The alarm is later found by the 5000 passed here, so that value reaches the alarm
        // manager unchanged as the trigger time.
        LocalNotification.SetNotification(1, 5000L, "Energy", "Full", "Ready");
        LocalNotification.SetRepeatingNotification(2, 7000L, 60000L, "Daily", "Reward", "Come");
        assertEquals(2, alarms.getScheduledAlarms().size());
        ScheduledAlarm once = alarm(alarms, 5000L), daily = alarm(alarms, 7000L);
        // The one-shot alarm uses type RTC_WAKEUP, and the repeating one keeps its 60000 ms
        // interval.
        assertEquals(AlarmManager.RTC_WAKEUP, once.getType());
        assertEquals(60000L, daily.getIntervalMs());
        // The alarm starts OnNotificationPush as a service and carries the message text.
        assertTrue(shadowOf(once.operation).isServiceIntent());
        Intent fire = shadowOf(once.operation).getSavedIntent();
        assertEquals(OnNotificationPush.class.getName(), fire.getComponent().getClassName());
        assertEquals("Full", fire.getStringExtra("message"));

        // Cancelling id 1 removes only that id's alarm.
        LocalNotification.CancelNotification(1);
        assertNull(alarm(alarms, 5000L));
        assertNotNull(alarm(alarms, 7000L));
        // After this call no alarm of either id is left.
        LocalNotification.CancelAllNotifications(2);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Finds a scheduled alarm by trigger time, or returns null when none matches.
     */
    private static ScheduledAlarm alarm(ShadowAlarmManager alarms, long at) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms())
            if (a.getTriggerAtMs() == at) return a;
        return null;
    }

    @Test
    public void notificationPushPostsAndOpensTheGame() {
        LocalNotification.SetNotification(3, 5000L, "Energy", "Full", "Ready");
        ShadowAlarmManager alarms = shadowOf(activity.getBaseContext().getSystemService(AlarmManager.class));
        Intent fire = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        // Starts the service with the same intent the alarm would fire.
        Robolectric.buildService(OnNotificationPush.class, fire).create().startCommand(0, 1);

        // The notification is posted under the id given to SetNotification, with its title, text
        // and ticker taken from that call's three strings.
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(3);
        assertEquals("Energy", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ready", n.tickerText.toString());
        assertEquals(R.drawable.smallicon, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        // Tapping the notification opens GamePlayerActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GamePlayerActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void soundPlaysToTheEndOrStops() {
        String url = "http://127.0.0.1/voice.mp3";
        // Gives the URL a 2000 ms duration with no preparation delay, so completion is due 2
        // seconds after play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        int[] completed = {0};
        SoundPlayer.setListener(() -> completed[0]++);
        SoundPlayer.play(url);
        // At 1500 ms nothing has completed; by 2500 ms the listener has fired once.
        shadowOf(Looper.getMainLooper()).idleFor(1500, MILLISECONDS);
        assertEquals(0, completed[0]);
        shadowOf(Looper.getMainLooper()).idleFor(1000, MILLISECONDS);
        assertEquals(1, completed[0]);

        // The second URL has no media info, and a play followed by stop must not complete, so the
        // count stays at 1.
        SoundPlayer.play("http://127.0.0.1/missing.mp3");
        SoundPlayer.play(url);
        SoundPlayer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(3000, MILLISECONDS);
        assertEquals(1, completed[0]);
        // The listener is static, so it is cleared to keep it out of other tests.
        SoundPlayer.setListener(null);
    }

    @Test
    public void recorderAsksForTheMicrophoneThenRecords() {
        // Without RECORD_AUDIO, start returns false and requests that permission from the
        // activity.
        assertFalse(SoundRecorder.start());
        ShadowActivity.PermissionsRequest asked = device.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(SoundRecorder.start());
        // stop returns the path of the recording in the external cache dir.
        assertEquals(FileTools.externalCacheDir() + "record.amr", SoundRecorder.stop());
    }

    /** A recorder whose prepare and stop fail while {@code fail} is set, as on a device with no storage. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Static, so the test can switch failure on and off between calls.
         */
        static boolean fail;

        @Implementation
        protected void prepare() {
            if (fail) throw new IllegalStateException("storage unavailable");
            super.prepare();
        }

        @Implementation
        protected void stop() {
            if (fail) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    /**
     * Replaces the recorder shadow for this test only.
     */
    @Test
    @Config(shadows = FailingRecorder.class)
    public void recorderFailureLeavesTheRecorderFree() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FailingRecorder.fail = true;
        // A failed prepare makes start return false and must leave the recorder free for the next
        // start.
        assertFalse(SoundRecorder.start());
        FailingRecorder.fail = false;
        assertTrue(SoundRecorder.start());
        FailingRecorder.fail = true;
        // A failed stop returns an empty string and still frees the recorder, as the next start
        // and stop show.
        assertEquals("", SoundRecorder.stop());
        FailingRecorder.fail = false;
        assertTrue(SoundRecorder.start());
        assertEquals(FileTools.externalCacheDir() + "record.amr", SoundRecorder.stop());
    }
}
