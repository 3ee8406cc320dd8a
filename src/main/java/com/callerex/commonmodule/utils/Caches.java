/*
 * Returns File handles in the app's cache directory, with the directory chosen by external storage
 * state. Each returned file is marked for deletion when the VM exits.
 */
package com.callerex.commonmodule.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class Caches {
    private static Context context() {
        return Utils.getApp();
    }

    private static File getCacheDir() {
        File cacheDir;
        // Internal cache is used only when external storage is both unmounted and removable;
        // otherwise the external cache is used.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            cacheDir = context().getCacheDir();
        } else {
            cacheDir = context().getExternalCacheDir();
        }
        return cacheDir;
    }

    @NonNull
    public static File getCacheFile(String filename) {
        File cacheDir = getCacheDir();
        // Only builds the path; the file itself is not created here.
        File file = new File(cacheDir, filename);
        file.deleteOnExit();// 虚拟机退出时删除
        return file;
    }
}
