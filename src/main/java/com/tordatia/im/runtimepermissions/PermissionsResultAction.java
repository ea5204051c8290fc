/*
 * Counts down the permissions registered for one request. It calls onDenied at the first denial,
 * or onGranted once every registered permission has had a result that is not a denial.
 */
package com.tordatia.im.runtimepermissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限请求的结果：全部允许（或本系统没有）时onGranted，某项被拒时onDenied
 */
public abstract class PermissionsResultAction {

    private final Set<String> permissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void registerPermissions(String[] perms) {
        Collections.addAll(permissions, perms);
    }

    /**
     * @return 是否已有最终结果
     */
    boolean onResult(String permission, Permissions result) {
        // Removing before the checks means that a GRANTED or NOT_FOUND result for the last
        // remaining name empties the set and triggers onGranted.
        permissions.remove(permission);
        if (result == Permissions.DENIED) {
            onDenied(permission);
            return true;
        }
        if (permissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
