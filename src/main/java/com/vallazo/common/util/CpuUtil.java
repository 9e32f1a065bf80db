/*
 * Reads the architecture string from the os.arch property of the running VM.
 */
package com.vallazo.common.util;

import android.content.Context;

/**
 * CPU信息工具
 */
public class CpuUtil {

    /**
     * CPU架构名称, 如 aarch64
     */
    public static String getArchType(Context context) {
        return System.getProperty("os.arch");
    }
}
