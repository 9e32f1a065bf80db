/*
 * Screen size in pixels from the context's display metrics; width and height follow the current
 * orientation.
 */
package com.vallazo.common.util;

import android.content.Context;

/**
 * 屏幕信息工具(像素)
 */
public class ScreenUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
