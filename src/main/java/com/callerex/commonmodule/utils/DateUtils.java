/*
 * Parses server timestamps of the yyyy-MM-dd HH:mm:ss form, giving null instead of an exception
 * when the text does not match.
 */
package com.callerex.commonmodule.utils;

import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 服务器的时间格式
     */
    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * 解析服务器返回的时间
     *
     * @param time yyyy-MM-dd HH:mm:ss
     * @return 时间，格式不符时为 null
     */
    @Nullable
    public static Date parse(String time) {
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers.
            return new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
