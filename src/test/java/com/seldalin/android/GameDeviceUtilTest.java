/*
 * Tests GameDeviceUtil's static helpers against a GamePlayerActivity launched in landscape: notch
 * info for OPPO and Xiaomi devices, game version, brightness, OBB path, network state and emulator
 * detection. Each test first sets fake device state through Robolectric shadows (manufacturer,
 * display rotation, system features, system properties, settings, build fields) and then calls the
 * helpers, which take no arguments. setUp launches the activity before every test, so the helpers
 * always run with an activity present.
 */
package com.seldalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Surface;

import com.seldalin.unity.GamePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The land qualifier turns the default 320x470 mdpi screen to 470x320, which is why the last two
 * fields of every notch string are 470 and 320.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameDeviceUtilTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GamePlayerActivity.class).setup().get();
    }

    /**
     * The display rotation is what decides whether the notch height lands in the first field of
     * the notch string: ROTATION_90 puts it there, ROTATION_270 gives 0.
     */
    private void rotate(int rotation) {
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
    }

    @Test
    public void oppoNotchInBothLandscapeRotations() {
        ShadowBuild.setManufacturer("OPPO");
        rotate(Surface.ROTATION_90);
        // Without the OPPO heteromorphism feature the manufacturer alone gives no notch: an empty
        // string and a height of 0.
        assertEquals("", GameDeviceUtil.getNotchScreenInfo());
        assertEquals(0f, GameDeviceUtil.getNotchScreenHeight(), 0f);
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // With the feature on, the notch is 80 px and the third field is 470 minus 80, so 390.
        assertEquals("80_0_390_320_470_320", GameDeviceUtil.getNotchScreenInfo());
        assertEquals(80f, GameDeviceUtil.getNotchScreenHeight(), 0f);
        rotate(Surface.ROTATION_270);
        assertEquals("0_0_390_320_470_320", GameDeviceUtil.getNotchScreenInfo());
    }

    @Test
    public void xiaomiNotchOnlyWhenMiuiNotchPropertyIsOne() {
        ShadowBuild.setManufacturer("Xiaomi");
        rotate(Surface.ROTATION_270);
        // Any value other than "1" counts as no notch, so "0" gives an empty string.
        ShadowSystemProperties.override("ro.miui.notch", "0");
        assertEquals("", GameDeviceUtil.getNotchScreenInfo());
        ShadowSystemProperties.override("ro.miui.notch", "1");
        // The status bar strip (24 px at mdpi) stands on the right edge.
        assertEquals("0_0_446_320_470_320", GameDeviceUtil.getNotchScreenInfo());
        rotate(Surface.ROTATION_90);
        // The Xiaomi strip is 24 px, so the third field is 470 minus 24, so 446, in both
        // rotations, and only ROTATION_90 carries 24 in the first field.
        assertEquals("24_0_446_320_470_320", GameDeviceUtil.getNotchScreenInfo());
    }

    @Test
    public void versionBrightnessObbPathAndNetwork() {
        // The same version string, 22082001, is the version part of the OBB file name checked
        // below.
        assertEquals("22082001", GameDeviceUtil.getGameVersion());
        // The window brightness set here is read back unchanged and is separate from the system
        // brightness setting below.
        GameDeviceUtil.setScreenBrightness(0.3f);
        assertEquals(0.3f, GameDeviceUtil.getScreenBrightness(), 1e-6f);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // The system brightness runs from 0 to 255, so 51 divided by 255 gives 0.2.
        assertEquals(0.2f, GameDeviceUtil.getUserScreenBrightness(), 1e-6f);
        String pkg = activity.getPackageName();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + pkg
                + "/main.22082001." + pkg + ".obb", GameDeviceUtil.getObbFilePath());
        // Robolectric starts with an active network, so access is true until the active network
        // info is cleared to null.
        assertTrue(GameDeviceUtil.getNetworkAccessibility());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(GameDeviceUtil.getNetworkAccessibility());
    }

    @Test
    public void emulatorWhenNoDialerOrGenericFingerprint() {
        ShadowBuild.setFingerprint("oppo/CPH1/CPH1:13/TP1A/1:user/release-keys");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "ABC123");
        ShadowBuild.setBrand("oppo");
        // A non-generic fingerprint and a real-looking serial still count as an emulator here,
        // because no app answers the dial intent yet.
        assertTrue(GameDeviceUtil.isEmulator());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registering an app for ACTION_DIAL on a tel: URI makes the device look like a phone, and
        // isEmulator turns false.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertFalse(GameDeviceUtil.isEmulator());
        // From Android 8 every device reads its serial as unknown.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
        assertFalse(GameDeviceUtil.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk/generic:13/TP1A/1:user/release-keys");
        // A fingerprint starting with generic marks an emulator even when a dialer is present.
        assertTrue(GameDeviceUtil.isEmulator());
    }
}
