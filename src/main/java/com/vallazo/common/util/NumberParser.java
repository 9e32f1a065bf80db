/*
 * Lenient int parsing: null, "12a" or an out-of-range "2147483648" all give 0.
 */
package com.vallazo.common.util;

/**
 * 数字解析工具
 */
public class NumberParser {

    /**
     * 解析整数; 空的或不是整数的文字返回0, 不抛异常
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
