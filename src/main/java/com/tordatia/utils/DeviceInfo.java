/*
 * Reports the device model and a device identifier. The identifier is the IMEI when it can be
 * read, otherwise ANDROID_ID, otherwise an empty string. The tests join the model and this
 * identifier to form the device's user name.
 */
package com.tordatia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tordatia.MainApplication;

/**
 * 本机信息
 */
public class DeviceInfo {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * IMEI，读不到时用ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI() {
        Context context = MainApplication.getApp();
        String id = null;
        try {
            // Reading the IMEI without phone permission throws SecurityException, which is
            // swallowed so the code falls through to ANDROID_ID.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // 无权限
        }
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is never null; when both sources give nothing, it is an empty string.
        return id == null ? "" : id;
    }
}
