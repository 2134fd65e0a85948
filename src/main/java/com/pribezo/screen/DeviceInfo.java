/*
 * Works out an identifier string for the device and probes device traits: emulator-like build
 * values, whether the CPU is x86, and whether the system is 32- or 64-bit. init starts a
 * background thread that stores the advertising ID in the "device.xml" preferences, and
 * getDeviceID later reads that value first, then falls back to a stored "device_id", the IMEI, or
 * a UUID derived from ANDROID_ID, and caches the result in a static field. The architecture check
 * tries three sources in turn: a system property read by reflection, the first line of
 * /proc/cpuinfo, and the ELF header of libc.so.
 */
package com.pribezo.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Shared instance handed out by getInstance and created on its first call.
     */
    private static DeviceInfo instance = null;
    /**
     * Cached identifier shared by all instances; once it is non-null, getDeviceID returns it
     * without reading preferences again.
     */
    protected static volatile String deviceId = null;

    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";

    private static boolean debug;

    public static DeviceInfo getInstance () {
        if(instance == null) {
            synchronized (DeviceInfo.class) {
                instance = new DeviceInfo();
            }
        }
        return instance;
    }

    /**
     * Output appears only when the debug flag is true, at error level under the tag "DeviceInfo".
     */
    private void log(String msg){
        if (debug){
            Log.e("DeviceInfo" , msg);
        }
    }

    /**
     * Returns at once and the advertising ID is written later, so a getDeviceID call made before
     * the thread commits will not see it and falls through to the other sources.
     */
    public void init(final Context context){
        class DeviceInfoThreadImpl extends Thread {
            Context context;
            public DeviceInfoThreadImpl(Context context){
                this.context = context;
            }
            @Override
            public void run() {
                try {
                    // Fetching the advertising ID can block, which is why it runs on its own
                    // thread rather than the caller's.
                    AlienScreenServices.AdvertisingIdInfo adInfo = AlienScreenServices.getAdvertisingIdInfo(context);

                    SharedPreferences preferences = context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    // If reading the ID throws, "0" is stored instead, and getDeviceID treats "0"
                    // the same as a missing value.
                    try {
                        String advertiserID = adInfo.getId();
                        editor.putString("advertising_id", advertiserID);
                        editor.commit();
                    }catch (Exception e){
                        e.printStackTrace();
                        editor.putString("advertising_id", "0");
                        editor.commit();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        DeviceInfoThreadImpl impl = new DeviceInfoThreadImpl(context);
        impl.start();
    }

    /**
     * Sources are tried in this order: stored advertising_id, stored device_id, the IMEI (which
     * needs READ_PHONE_STATE), then a name-based UUID from ANDROID_ID; null, empty and "0" values
     * count as missing, and every source except the advertising ID is saved under device_id.
     */
    public String getDeviceID(Context context){
        if (deviceId == null) {
            SharedPreferences preferences = context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
            String ad_id = preferences.getString("advertising_id",null);
            // For example, the "0" left by a failed init skips this branch and moves on to the
            // device_id lookup.
            if (ad_id != null && !TextUtils.isEmpty(ad_id) && !ad_id.equals("0")){
                deviceId = ad_id;
                return deviceId;
            }
            String id = preferences.getString("device_id",null);
            // Hardware is queried only when no usable device_id is stored; otherwise the stored
            // value is cached just below the block.
            if (id == null || TextUtils.isEmpty(id) ||id.equals("0") ){
                try{
                    TelephonyManager telephonyManager = (TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The permission must be granted and getDeviceId must return a non-empty value
                    // before the IMEI is read.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED && telephonyManager != null
                            && telephonyManager.getDeviceId() != null &&
                            !telephonyManager.getDeviceId().equals("")){
                        String imei;
                        // On API 26 and above getImei is called through reflection, and
                        // getDeviceId is used if that call throws.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try{
                                Method method = telephonyManager.getClass().getMethod("getImei");
                                method.setAccessible(true);
                                imei = (String) method.invoke(telephonyManager);
                            }catch (Exception e){
                                imei = telephonyManager.getDeviceId();
                            }
                        } else {
                            imei = telephonyManager.getDeviceId();
                        }
                        if (imei != null){
                            deviceId = imei;
                            // Saving the IMEI as device_id lets later runs take the stored-value
                            // path without querying telephony again.
                            preferences.edit().putString("device_id", deviceId).commit();
                            return deviceId;
                        }
                    }
                }catch (Exception e){
                    e.getMessage();
                }
                if (deviceId != null && !TextUtils.isEmpty(deviceId) && !deviceId.equals("null") &&
                        !deviceId.equals("0") && !deviceId.equals("000000000000000")){
                    if (deviceId == null || TextUtils.isEmpty(deviceId) || deviceId.equals("null")
                            || deviceId.equals("0") || deviceId.equals("000000000000000")){
                        try {
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                                final File dir = Environment.getExternalStorageDirectory();
                                File file = new File(dir ,File.separator + "device_id.txt");
                                if (!file.exists()){
                                    this.writeDeviceIdFile(file);
                                }
                                deviceId = readFile(file);
                                return deviceId;
                            }
                        }catch (Exception e){
                            deviceId = UUID.randomUUID().toString();
                            preferences.edit().putString("device_id", deviceId).commit();
                        }
                    }

                    if (deviceId != null){
                        return deviceId;
                    }

                    return "";
                }
                // ANDROID_ID is hashed with UUID.nameUUIDFromBytes, so the same ANDROID_ID always
                // gives the same version-3 UUID.
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                try{
                    UUID deviceUUID;
                    // For one fixed ANDROID_ID value the IMEI is hashed instead, or a random UUID
                    // is used when the IMEI is null.
                    if (! "9774d56d682e549c".equals(androidId)){
                        deviceUUID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    }else{
                        final String imei = ((TelephonyManager) context.getSystemService(
                                Context.TELEPHONY_SERVICE)).getDeviceId();
                        deviceUUID = imei == null ? UUID.randomUUID() : UUID.nameUUIDFromBytes(
                                imei.getBytes("utf8"));
                    }

                    if (deviceUUID != null){
                        // The UUID string is persisted so the next call reads it back as
                        // device_id.
                        preferences.edit().putString("device_id",
                                deviceUUID.toString()).commit();
                    }

                    deviceId = deviceUUID.toString();
                    return deviceId;
                }catch (UnsupportedEncodingException e){
                    // The charset name is an alias of UTF-8, which every Java runtime supports.
                    throw new RuntimeException(e);
                }
            }
            // A stored device_id is reused exactly as it was saved.
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * Reads the whole file and decodes it with the platform default charset to form the id string.
     */
    private String readFile(File file){
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] bt = new byte[0];
        try {
            bt = new byte[(int) rf.length()];
            rf.readFully(bt);
            rf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bt);
    }

    /**
     * Overwrites the file with a fresh random UUID string encoded in the default charset.
     */
    private void writeDeviceIdFile(File file){
        FileOutputStream f_out = null;
        try {
            f_out = new FileOutputStream(file);
            f_out.write(UUID.randomUUID().toString().getBytes());
            f_out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, such as a missing telephony service, makes the method return false.
     */
    public boolean isEmulator(final Context context) {
        try {
            // A dial intent for a dummy number; when no installed activity can handle it,
            // resolveActivity returns null and the device counts as emulator-like.
            Intent tryCall = new Intent();
            tryCall.setData(Uri.parse("tel:123456"));
            tryCall.setAction(Intent.ACTION_DIAL);
            boolean isResolvable = (tryCall.resolveActivity(context.getPackageManager()) != null);
            // True if any single test matches; Build.SERIAL is compared with "unknown" only below
            // API 26, because from that level apps see "unknown" there on real devices too.
            return Build.FINGERPRINT.startsWith("generic") ||
                    Build.FINGERPRINT.toLowerCase().contains("vbox") ||
                    Build.FINGERPRINT.toLowerCase().contains("test-keys") ||
                    Build.MODEL.contains("google_sdk") ||
                    Build.MODEL.contains("Emulator") ||
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown")) ||
                    Build.SERIAL.equalsIgnoreCase("android") ||
                    Build.MODEL.contains("Android SDK built for x86") ||
                    Build.MANUFACTURER.contains("Genymotion") ||
                    (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    ) || "google_sdk".equals(Build.PRODUCT) ||
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                            .getNetworkOperatorName()
                            .toLowerCase()
                            .equals("android") ||
                    !isResolvable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both "x86" and "x86_64" ABIs contain "x86"; the "arm" default is returned only when the
     * reflective lookup fails.
     */
    public boolean checkIfCPUx86() {
        String cpuProperty = getSystemProperty("ro.product.cpu.abi" , "arm");
        return cpuProperty.contains("x86");
    }

    /**
     * Returns "64" at the first check that succeeds, else "32"; for example, a device that lists
     * 64-bit ABIs in ro.product.cpu.abilist64 returns "64" without reading any files.
     */
    public String getArchType(Context context){
        String archtype = CPU_ARCHITECTURE_TYPE_32;
        if (getSystemProperty("ro.product.cpu.abilist64", "").length() > 0) {
            log("getSystemProperty CPU arch is 64bit");
            return CPU_ARCHITECTURE_TYPE_64;
        }

        // 检测/proc/cpuinfo是否包含arch64
        if (isCPUInfo64()) {
            return CPU_ARCHITECTURE_TYPE_64;
        }

        // 检测C库是否为64位
        if (isLibc64()) {
            return CPU_ARCHITECTURE_TYPE_64;
        }
        log("getArchType return cpu DEFAULT 32bit!");
        return archtype;
    }

    /**
     * Calls the hidden SystemProperties.get(key, def) through reflection with "" as its default,
     * so a missing property yields "", and defaultValue is returned only when the reflection
     * itself throws.
     */
    @SuppressLint("PrivateApi")
    private String getSystemProperty(final String key, final String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(spClazz, key, "");
        } catch (Exception e) {
            log("getSystemProperty key = " + key + ", error = " + e.getMessage());
        }
        log("getSystemProperty " + key + " = " + value);
        return value;
    }

    /**
     * Only the first line is checked, case-insensitively, for "arch64", which also matches text
     * like "AArch64".
     */
    private boolean isCPUInfo64() {
        File fileCPU = new File("/proc/cpuinfo");
        if (!fileCPU.exists()) {
            return false;
        }

        // 读取/proc/cpuinfo的第一行，查看是否包含arch64字符串
        try {
            FileInputStream stream = new FileInputStream(fileCPU);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream), 512);
            String str = bufferedReader.readLine();

            if (str != null && str.length() > 0 && str.toLowerCase(Locale.US).contains("arch64")) {
                log("###############isCPUInfo64()/proc/cpuinfo contains is arch64");
                bufferedReader.close();
                stream.close();
                return true;
            }
            bufferedReader.close();
            stream.close();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        log("###############isCPUInfo64()/proc/cpuinfo is not arch64");
        return false;
    }

    /**
     * The 32-bit and 64-bit library directories are checked in turn; byte 4 of e_ident is the ELF
     * class, where 2 marks a 64-bit file and 1 a 32-bit one.
     */
    private boolean isLibc64() {
        File f1 = new File("/system/lib/libc.so");
        if (f1.exists()) {
            byte[] realElfHeadArr = readELFHeader(f1);
            if (realElfHeadArr != null && realElfHeadArr[4] == 0x02) {
                log("###############isLibc64()/system/lib/libc.so is 64bit");
                return true;
            }
        }

        File f2 = new File("/system/lib64/libc.so");
        if (f2.exists()) {
            byte[] realElfHeadArr = readELFHeader(f2);
            if (realElfHeadArr != null && realElfHeadArr[4] == 0x02) {
                log("###############isLibc64()/system/lib64/libc.so is 64bit");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first 16 bytes of the file, or null on error; a short read is only logged, so if
     * fewer than five bytes arrive, index 4 stays 0 and the file is not reported as 64-bit.
     */
    private byte[] readELFHeader(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);

            // 前16个字节为ELF头的e_ident，第5个字节如果为2则表示该文件是64bit
            byte[] eIdentArray = new byte[16];
            int size = fis.read(eIdentArray, 0, eIdentArray.length);
            if (size != eIdentArray.length) {
                log("readELFHeadrIndentArray Error: e_indent lenght should be " + eIdentArray.length + ", but actual is " + size);
            }
            fis.close();
            return eIdentArray;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
