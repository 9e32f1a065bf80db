/*
 * Formats dates with a fresh SimpleDateFormat per call, so no formatter instance is shared between
 * threads.
 */
package com.vallazo.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeUtil {

    /**
     * Patterns for getTimeByFormat; MM is a zero-padded month and dd a zero-padded day.
     */
    public static final String DATE_FORMAT_YMD_ = "yyyy-MM-dd";
    public static final String DATE_FORMAT_YM_ = "yyyy-MM";
    public static final String DATE_FORMAT_Y = "yyyy";
    public static final String DATE_FORMAT_MD = "MM-dd";

    /**
     * 按 SimpleDateFormat 格式输出日期
     */
    public static String getTimeByFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
