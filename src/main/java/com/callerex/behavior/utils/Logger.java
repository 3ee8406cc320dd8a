/*
 * Logging calls are accepted and discarded here, because every method has an empty body.
 */
package com.callerex.behavior.utils;

public class Logger {

    public static void d(String tag, Object... msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, Exception e) {
    }

    public static void e(String tag, String msg, Exception e) {
    }

}
