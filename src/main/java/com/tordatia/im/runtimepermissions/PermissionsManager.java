/*
 * Reads every permission the app's manifest requests, reports the ones already settled straight to
 * the caller's action, and asks the system for the rest. Actions waiting on that dialog stay in
 * pendingActions until notifyPermissionsChange, fed from the screen's result callback, gives each
 * one a final answer.
 */
package com.tordatia.im.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 请求清单中声明的权限
 */
public class PermissionsManager {

    private static final PermissionsManager instance = new PermissionsManager();
    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        PackageManager pm = activity.getPackageManager();
        String[] permissions;
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is treated like an empty list. With no permissions nothing is
            // reported and the action is not kept.
            permissions = new String[0];
        }
        action.registerPermissions(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            try {
                // This throws for a permission that this system does not define. That permission
                // is reported as NOT_FOUND, which the action counts as allowed.
                pm.getPermissionInfo(permission, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // 本系统没有这个权限
                action.onResult(permission, Permissions.NOT_FOUND);
                continue;
            }
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                action.onResult(permission, Permissions.GRANTED);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        // Example: the manifest asks for A and B, and A is already granted. A is reported, B stays
        // registered, the action waits here, and the system dialog asks only for B with request
        // code 1.
        pendingActions.add(action);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    /**
     * 由界面的onRequestPermissionsResult转来
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        Iterator<PermissionsResultAction> it = pendingActions.iterator();
        while (it.hasNext()) {
            PermissionsResultAction action = it.next();
            for (int i = 0; i < permissions.length; i++) {
                Permissions result = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED
                        ? Permissions.GRANTED : Permissions.DENIED;
                if (action.onResult(permissions[i], result)) {
                    it.remove();
                    break;
                }
            }
        }
    }
}
