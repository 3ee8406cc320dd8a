/*
 * Shows short toasts with the application context. Each call cancels the previously shown toast,
 * so only the latest one stays visible. The last toast is held through a SoftReference, so it may
 * be reclaimed, and then there is nothing to cancel.
 */
package com.callerex.commonmodule.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

import java.lang.ref.SoftReference;

/**
 * 统一管理 Toast，用最新的替换旧的。
 */

public class Toasts {

    private Toasts() {
    }

    private static SoftReference<Toast> sToast;

    /**
     * @param msgId R.string
     */
    public static void show(@StringRes int msgId) {
        show(Utils.getApp().getString(msgId));
    }

    public static void show(String msg) {
        // Cancelled before the new toast is made, so messages replace each other instead of
        // queuing.
        cancelLastToast();
        Toast newToast = Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT);
        sToast = new SoftReference<>(newToast);
        newToast.show();
    }

    private static void cancelLastToast() {
        if (sToast != null) {
            Toast lastToast = sToast.get();
            if (lastToast != null) {
                lastToast.cancel();
            }
        }
    }
}
