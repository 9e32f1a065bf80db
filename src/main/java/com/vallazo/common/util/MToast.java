/*
 * Short system toast whose text comes from a string resource id.
 */
package com.vallazo.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 系统样式的短提示
 */
public class MToast {

    public static void showText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
