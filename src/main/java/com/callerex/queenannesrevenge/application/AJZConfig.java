/*
 * Constants for the app module: the anti-crash flag, the bizname header pair used by
 * AJZApplication, and a crash file path.
 */
package com.callerex.queenannesrevenge.application;

import android.os.Environment;

import java.io.File;

public final class AJZConfig {

    /**
     * 自动处理闪退
     */
    public static final boolean SANTICRASHENABLE = true;

    public static final String SBIZNAME_KEY = "bizname";

    public static final String SBIZNAME = "appss";

    public static final String SSEPARATORTEXT = File.separator;

    /**
     * Evaluated once when the class loads: the external storage path, then crash, then crash.txt.
     */
    public static final String SCRASHPATH = Environment.getExternalStorageDirectory().getPath()+ SSEPARATORTEXT +"crash"+SSEPARATORTEXT+"crash.txt";

    /**
     * 常量类，禁止实例化
     */
    private AJZConfig(){
        throw new IllegalStateException("Utility class");
    }
}
