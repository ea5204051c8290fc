/*
 * Splash screen that picks one of three routes each time it resumes. It opens the system
 * usage-access settings when that page exists and the usage query finds no records. On certain
 * devices it opens a vendor startup-permission page until one launch succeeds. Otherwise it waits
 * three seconds and routes by the stored login: it re-authenticates through NovaHttp and opens
 * MainActivity or LoginActivity. The shared Handler holds the delayed route, and onPause clears it
 * so every resume starts a fresh wait.
 */
package com.tordatia.ui;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.po.UserResponse;
import com.tordatia.utils.SpUtils;

import java.util.List;

public class WelcomeActivity extends BaseActivity {


    /**
     * Lowercased once at construction, so the later brand comparisons against lowercase literals
     * see the same value.
     */
    private String brand = android.os.Build.BRAND.toLowerCase();
    private String model = android.os.Build.MODEL;
    /**
     * Read at construction and compared with platform version codes, both to gate the vendor route
     * and to pick which vendor page to open.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Created on the main thread, so it posts to the main looper and the delayed Runnable can
     * start activities directly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();


        //若存在的查看使用情况开关时，跳转
        if (isUsageStatsOption() && !isNoUsageStatsSwitch()) {
            jumpUsageStats();
        } else if (brand.toLowerCase().equals("oppo") && !SpUtils.getAutoBoot() && currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            skipAppManager();
        } else {//正常情况
            // Read before posting, so the Runnable uses the value from the moment of resume; null
            // means no stored login and leads straight to MainActivity.
            final UserResponse userInfo = SpUtils.getUserInfo();
            // Three-second splash delay; if the user leaves first, onPause removes this Runnable
            // before it runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    if (userInfo != null) {
                        // Logs in again with the name and password kept in the stored response;
                        // the result decides between MainActivity and LoginActivity.
                        NovaHttp.login(userInfo.getData().getUser_Name(), userInfo.getData().getUser_Password(), new NovaHttpListener() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                super.onSuccess(jsonStr);
                                UserResponse userResponse = new Gson().fromJson(jsonStr, UserResponse.class);

                                // On success the fresh response is saved under the normal user key
                                // or, in student mode, the bound-user key, then this screen is
                                // replaced by MainActivity.
                                if (userResponse != null && userResponse.isSuccess()) {
                                    if (!SpUtils.isStu()) {
                                        SpUtils.saveUserInfo(jsonStr);
                                    } else {
                                        SpUtils.saveBindUser(jsonStr);
                                    }
                                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // A null parse result skips the toast but still falls back to
                                    // LoginActivity.
                                    if (userResponse != null) {
                                        Toast.makeText(WelcomeActivity.this,userResponse.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                                    finish();
                                }

                            }
                        });
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开时取消跳转，回来时onResume重新计时
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Returns true only when neither hard-coded device check matches and some activity resolves
     * the usage-access settings intent; an empty resolve list means the page is absent and the
     * caller skips that route.
     */
    private boolean isUsageStatsOption() {
        boolean isOption = true;

        // 查看使用情况选项
        if (brand.equalsIgnoreCase("meizu")) {
            isOption = false;
        }

        // 三星平板
        if (brand.equalsIgnoreCase("samsung") && model.equalsIgnoreCase("SM-T700")) {
            isOption = false;
        }

        // 查询系统是否提供该设置页面
        if (isOption) {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            isOption = (list.size() > 0) ? true : false;
        }
        return isOption;
    }

    // 判断查看使用情况权限是否已开启（能查到使用记录即为开启）
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean isNoUsageStatsSwitch() {
        // Queries all usage records from time 0 to now. The method returns true when the list is
        // non-empty and false when it is null or empty, and the caller negates it, so the jump to
        // settings happens only in the empty case.
        boolean isOff = false;

        long ts = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
        if (queryUsageStats == null || queryUsageStats.isEmpty()) {
            isOff = true;

        } else {
            isOff = false;

        }

        return !isOff;
    }


    // 跳转查看使用情况设置页面
    private void jumpUsageStats() {
        // The result is not read here; onResume repeats the check when the user comes back.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivity(intent);
    }

    // 跳转OPPO的权限/自启动管理页面，失败时打开系统设置
    private void skipAppManager() {
        Intent intent = new Intent();

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp;
            // Above API 23 a permission screen is targeted, otherwise a startup-app list, both in
            // the same vendor package.
            if (currentapiVersion > Build.VERSION_CODES.M)
            {
                comp = new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
            } else {
                comp = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
            }
            intent.setComponent(comp);
            startActivity(intent);
            // Saved only after startActivity returns normally. If the component is missing,
            // startActivity throws and the catch opens the general settings instead, the flag
            // stays unset, and the branch is tried again on the next resume.
            SpUtils.saveAutoBoot(true);
        } catch (Exception e) {
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(settingsIntent);
        }

    }
}
