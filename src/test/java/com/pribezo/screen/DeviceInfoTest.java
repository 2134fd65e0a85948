/*
 * Drives DeviceInfo through GameDeviceUtil.getGameDeviceID and its "device.xml" preferences. It
 * checks how the device id is chosen and stored, how init fetches the advertising id over a stub
 * Binder, and how the CPU checks read system properties. Every test clears the static deviceId
 * cache and fixes the Android id to a1b2c3, so ids are computed afresh and the expected UUID is
 * known in advance.
 */
package com.pribezo.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.seldalin.android.GameDeviceUtil;
import com.seldalin.unity.GamePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // deviceId is a static cache that outlives a test; clearing it forces the next lookup to
        // recompute.
        DeviceInfo.deviceId = null;
        activity = Robolectric.buildActivity(GamePlayerActivity.class).setup().get();
        prefs = activity.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /**
     * Clears the cache first, so each call reflects the current preferences and services rather
     * than an earlier answer.
     */
    private String newId() {
        DeviceInfo.deviceId = null;
        return GameDeviceUtil.getGameDeviceID();
    }

    @Test
    public void deviceIdTakesAdvertisingIdThenStoredIdThenTelephonyThenAndroidId() throws Exception {
        // A name-based (version 3, MD5) UUID of the Android id's UTF-8 bytes, which is the id
        // expected when nothing better exists.
        String uuid = UUID.nameUUIDFromBytes("a1b2c3".getBytes("UTF-8")).toString();
        assertEquals(uuid, newId());
        // The derived id is written back under device_id, and the next call returns the same
        // value.
        assertEquals(uuid, prefs.getString("device_id", null));
        assertEquals(uuid, newId());
        // "0" is the value init stores when the service fails, and it must not replace the stored
        // id; a real advertising id such as ad-7 does replace it.
        prefs.edit().putString("advertising_id", "0").commit();
        assertEquals(uuid, newId());
        prefs.edit().putString("advertising_id", "ad-7").commit();
        assertEquals("ad-7", newId());

        // With the preferences cleared and phone-state permission granted, the telephony id is the
        // next choice.
        prefs.edit().clear().commit();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        // Both ids are set but the IMEI is expected, so getImei takes precedence over getDeviceId;
        // the result is also stored.
        shadowOf(tm).setDeviceId("3582400511");
        shadowOf(tm).setImei("358240051111110");
        assertEquals("358240051111110", newId());
        assertEquals("358240051111110", prefs.getString("device_id", null));
    }

    @Test
    public void initStoresTheServiceAdvertisingIdOrZero() throws Exception {
        // The stub enforces the same interface token that getId writes and answers ad-42 only for
        // the first transaction code, so a wrong code would show up as "wrong".
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString(code == FIRST_CALL_TRANSACTION ? "ad-42" : "wrong");
                return true;
            }
        };
        // Makes bindService for exactly this action and package connect to the stub.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdsService"), service);
        assertEquals("ad-42", initAndWait());
        assertEquals("ad-42", newId());

        prefs.edit().clear().commit();
        // With the action unbindable, bindService returns false and getId throws, so init is
        // expected to store "0".
        shadowOf(activity.getApplication()).declareActionUnbindable(ACTION);
        assertEquals("0", initAndWait());
    }

    private String initAndWait() throws InterruptedException {
        DeviceInfo.getInstance().init(activity);
        // init works off the main thread, so this polls up to 300 times at 20 ms each, about 6
        // seconds. Meanwhile it idles the main looper so onServiceConnected can be delivered to
        // the waiting thread.
        for (int i = 0; i < 300 && !prefs.contains("advertising_id"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return prefs.getString("advertising_id", null);
    }

    @Test
    public void cpuChecksReadSystemProperties() {
        ShadowSystemProperties.override("ro.product.cpu.abi", "x86_64");
        assertTrue(DeviceInfo.getInstance().checkIfCPUx86());
        ShadowSystemProperties.override("ro.product.cpu.abi", "arm64-v8a");
        assertFalse(DeviceInfo.getInstance().checkIfCPUx86());
        // A non-empty 64-bit ABI list should make getArchType report "64".
        ShadowSystemProperties.override("ro.product.cpu.abilist64", "arm64-v8a");
        assertEquals("64", DeviceInfo.getInstance().getArchType(activity));
    }
}
