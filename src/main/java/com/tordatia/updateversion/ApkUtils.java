/*
 * Reads this app's version code and version name from the PackageManager, looking up the package
 * again on each call.
 */
package com.tordatia.updateversion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkUtils {

    /**
     * Looks up the app's own package. The checked NameNotFoundException is rethrown as an
     * unchecked IllegalStateException, so callers do not need a try block.
     */
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return info(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return info(context).versionName;
    }
}
