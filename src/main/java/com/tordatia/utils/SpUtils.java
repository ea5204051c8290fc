/*
 * Keeps login data in the private SharedPreferences file "tordatia". It holds the family login
 * reply, the device-as-user login reply, a login state of 0, 1 or 2 that picks which reply is
 * current, a device password and an auto-boot flag. getUserInfo returns the reply for the current
 * state, and checkLogin uses it to gate screens.
 */
package com.tordatia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordatia.MainApplication;
import com.tordatia.po.UserResponse;
import com.tordatia.ui.LoginActivity;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 本地保存的登录信息
 */
public class SpUtils {

    private static SharedPreferences sp() {
        return MainApplication.getApp().getSharedPreferences("tordatia", Context.MODE_PRIVATE);
    }

    private static UserResponse parse(String json) {
        // A missing key reads as an empty string, which becomes null here, so no saved reply means
        // no user.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserResponse.class);
    }

    /**
     * 家长登录的返回
     */
    public static void saveUserInfo(String json) {
        sp().edit().putString("userInfo", json).apply();
    }

    public static UserResponse getFamilyUser() {
        return parse(sp().getString("userInfo", ""));
    }

    /**
     * 本机以设备身份登录的返回
     */
    public static void saveBindUser(String json) {
        sp().edit().putString("bindUser", json).apply();
    }

    public static UserResponse getBindUser() {
        return parse(sp().getString("bindUser", ""));
    }

    /**
     * 当前身份的用户，未登录时为null
     */
    public static UserResponse getUserInfo() {
        // Only state 2 reads the bound-device reply. States 0 and 1 both read the family reply, so
        // being logged out also needs that stored entry to be empty.
        return isStu() ? getBindUser() : getFamilyUser();
    }

    /**
     * 0 未登录，1 家长登录，2 本机以设备身份登录
     */
    public static void saveLoginState(int state) {
        sp().edit().putInt("loginState", state).apply();
    }

    public static int getLoginState() {
        return sp().getInt("loginState", 0);
    }

    public static boolean isStu() {
        return getLoginState() == 2;
    }

    /**
     * 本机设备账户的密码，首次使用时随机生成并保存
     */
    public static String getDevicePassword() {
        // Made once and then reused, so every later call returns the same stored value.
        String pwd = sp().getString("devicePassword", "");
        if (TextUtils.isEmpty(pwd)) {
            // 80 random bits written in base 36 give at most 16 characters, and fewer when the
            // leading bits are zero.
            pwd = new BigInteger(80, new SecureRandom()).toString(36);
            // apply writes in the background, but the value returned is the same one just saved.
            sp().edit().putString("devicePassword", pwd).apply();
        }
        return pwd;
    }

    public static void saveAutoBoot(boolean autoBoot) {
        sp().edit().putBoolean("autoBoot", autoBoot).apply();
    }

    public static boolean getAutoBoot() {
        return sp().getBoolean("autoBoot", false);
    }

    /**
     * 已登录返回true，否则提示并打开登录界面
     */
    public static boolean checkLogin() {
        // Counts as logged in when the reply for the current state is present.
        if (getUserInfo() != null) {
            return true;
        }
        Context context = MainApplication.getApp();
        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        // The start comes from the application context, which is not an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return false;
    }
}
