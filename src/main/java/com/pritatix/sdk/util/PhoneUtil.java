/*
 * Reads device identifiers and state from Android settings and system services; most lookups catch
 * failures and return "" instead of throwing. Composite identifiers build on the simpler ones:
 * getImeiForWd falls back from IMEI to ANDROID_ID, and getUniqueSerial hashes ANDROID_ID with
 * MD5Util, falling back to the credential id supplied by SdkConfigManager. It also reports battery
 * level and screen size, and hides the soft keyboard.
 */
package com.pritatix.sdk.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritatix.sdk.SdkConfigManager;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * 设备信息，取不到时返回""
 */
public class PhoneUtil {

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBlueToothAddress(Context context) {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth; the
            // NullPointerException that follows is caught and gives "".
            String address = BluetoothAdapter.getDefaultAdapter().getAddress();
            return address == null ? "" : address;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceMODEL() {
        return Build.MODEL;
    }

    /**
     * IMEI（需电话权限，高版本系统取不到）
     */
    public static String getImei(Context context) {
        try {
            // Without phone-state permission this throws a SecurityException, which the catch
            // turns into "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMEI，取不到时用 ANDROID_ID
     */
    public static String getImeiForWd(Context context) {
        String imei = getImei(context);
        // isAnyBlankOrNull also treats the text "null" as missing, so that value falls back to
        // ANDROID_ID too.
        return PreCheck.isAnyBlankOrNull(imei) ? getAndroidId(context) : imei;
    }

    /**
     * 新生成的随机凭证id（由 SdkConfigManager 缓存）
     */
    public static String getLtDeviceUUID() {
        // Every call returns a new value: a 36-character UUID with its four dashes removed,
        // leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * wlan0 网卡MAC
     */
    public static String getMac(Context context) {
        try {
            // getByName returns null when there is no wlan0 interface, and getHardwareAddress may
            // return null; either case ends in the catch and gives "".
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // A colon goes before every byte except the first, so six bytes format as
                // aa:bb:cc:dd:ee:ff.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 分辨率：宽x高
     */
    public static String getResolution(Context context) {
        // Uses the pixel size from the current display metrics, e.g. 1080 by 2340 gives
        // "1080x2340".
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 设备序列号：有电话权限时取 Build.getSerial()，否则 Build.SERIAL
     */
    public static String getSerialno(Context context) {
        try {
            // Build.getSerial exists only from API 26 and needs phone-state permission; this check
            // keeps older or unpermitted apps on the Build.SERIAL path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return Build.getSerial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both when the condition is false and when getSerial throws.
        return Build.SERIAL;
    }

    /**
     * 设备唯一标识：ANDROID_ID 的MD5，取不到时用本地保存的凭证id
     */
    public static String getUniqueSerial(Context context) {
        String androidId = getAndroidId(context);
        // A blank or "null" ANDROID_ID switches to the credential id.
        if (PreCheck.isAnyBlankOrNull(androidId)) {
            return SdkConfigManager.getInstanse().getLtDeviceUUID(context);
        }
        // Hashing gives a fixed-length 32-character lowercase hex id that stays the same while
        // ANDROID_ID does not change.
        return MD5Util.getMD5(androidId);
    }

    /**
     * 电量比例 0~1，取不到返回0
     */
    public static float getBattery(Context context) {
        // Registering a null receiver for the sticky battery broadcast just returns the last
        // sticky intent; nothing stays registered.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return 0f;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras (-1) or a zero scale would give a wrong ratio or divide by zero, so they
        // give 0; e.g. level 45 with scale 100 gives 0.45.
        return level < 0 || scale <= 0 ? 0f : (float) level / scale;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the service or the view is missing; flag 0 requests a plain hide.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
