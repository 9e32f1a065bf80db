/*
 * Hands an APK file to the system package installer.
 */
package com.vallazo.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装包相关工具
 */
public class ApkUtil {

    /**
     * 调用系统安装器安装APK
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed so the call also works from a non-Activity context such as a Service or the
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
