/*
 * Static helpers, here a single check of file extensions.
 */
package com.vallazo.weclub.util;

import java.util.Locale;

/**
 * 工具方法
 */
public class Utility {

    /**
     * 按扩展名判断是否图片文件（不区分大小写），与相册查询的 jpg/jpeg/png 一致
     */
    public static boolean isImage(String fileName) {
        // Locale.US keeps lowercasing independent of the device language, so ".JPG" always becomes
        // ".jpg".
        String name = fileName.toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
