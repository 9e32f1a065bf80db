/*
 * Reads this app's own versionCode and versionName from PackageManager; NameNotFoundException is
 * passed to the caller.
 */
package com.vallazo.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本工具
 */
public class VersionUtil {

    /**
     * versionCode is the deprecated int field, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
