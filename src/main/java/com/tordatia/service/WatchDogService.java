/*
 * Runs a self-rescheduling task on the main thread every three seconds. While SpUtils.isStu() is
 * true, each tick asks the server for the blocked apps and for the messages received up to now. If
 * the app last brought to the foreground in the past hour is on the blocked list, the home screen
 * is started and a toast names the app. Each message id not yet shown in this service instance
 * opens DialogActivity once.
 */
package com.tordatia.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaNoCloseHttpListener;
import com.tordatia.po.AppUser;
import com.tordatia.po.MessageBean;
import com.tordatia.ui.DialogActivity;
import com.tordatia.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 本机以设备身份登录时：定时加载禁用的应用，禁用的应用到前台时回到桌面；新收到的消息弹窗显示一次
 */
public class WatchDogService extends Service {

    /**
     * Milliseconds between ticks. Network replies arrive later and do not hold back the next tick.
     */
    private static final long INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ids of messages already opened. They are kept only in memory, so the set empties when the
     * service is recreated.
     */
    private final Set<String> shownMessages = new HashSet<>();
    private final Runnable watch = new Runnable() {
        @Override
        public void run() {
            if (SpUtils.isStu()) {
                checkForbidApps();
                checkMessages();
            }
            // Rescheduled whether or not the checks ran, so the loop keeps going until
            // removeCallbacks is called.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first means a repeated start restarts the single loop instead of running two.
        handler.removeCallbacks(watch);
        handler.post(watch);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(watch);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static <T> List<T> parse(String jsonStr, String key, TypeToken<List<T>> type) throws Exception {
        JSONObject js = new JSONObject(jsonStr);
        // A reply counts only when success equals the string "true"; otherwise the server message
        // becomes the exception text.
        if (!"true".equals(js.get("success"))) {
            throw new Exception(js.optString("message"));
        }
        return new Gson().fromJson(js.getJSONObject("data").getJSONArray(key).toString(), type.getType());
    }

    private void checkForbidApps() {
        NovaHttp.loadForbidApp(new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    List<AppUser> apps = parse(jsonStr, "appSetUpModels", new TypeToken<List<AppUser>>() {
                    });
                    String top = getTopPackage();
                    for (AppUser app : apps) {
                        // top is null when no foreground event was found, and then equals never
                        // matches.
                        if (app.getPackageName().equals(top)) {
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            // Needed because the activity is started from a service rather than
                            // from an activity context.
                            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(home);
                            Toast.makeText(WatchDogService.this, app.getName() + "已被禁用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkMessages() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        NovaHttp.getReceiveMessages(now, new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    for (MessageBean msg : parse(jsonStr, "Message", new TypeToken<List<MessageBean>>() {
                    })) {
                        // add returns false for an id already in the set, so a message that
                        // repeats in later replies is opened only once.
                        if (shownMessages.add(msg.getID())) {
                            Intent intent = new Intent(WatchDogService.this, DialogActivity.class);
                            intent.putExtra("msg", msg);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 最近一小时内最后来到前台的应用
     */
    private String getTopPackage() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // 3600 * 1000 ms is one hour of events.
        UsageEvents events = usm.queryEvents(now - 3600 * 1000, now);
        // One Event object is reused and refilled by each getNextEvent call. Later foreground
        // events overwrite earlier ones, so the last one wins.
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }
}
