/*
 * Keeps one process-wide instance reachable from static code and sets up xUtils at start. It also
 * tracks open activities in a list that screens add themselves to and remove themselves from.
 */
package com.tordatia;

import android.app.Activity;
import android.app.Application;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {

    private static MainApplication app;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The static helpers below read app, so calling them before onCreate throws
        // NullPointerException.
        app = this;
        x.Ext.init(this);
    }

    public static MainApplication getApp() {
        return app;
    }

    public static void addActivity(Activity activity) {
        app.activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        app.activities.remove(activity);
    }

    /**
     * 打开的界面（副本，遍历时可以关闭它们）
     */
    public static List<Activity> getActivities() {
        return new ArrayList<>(app.activities);
    }
}
