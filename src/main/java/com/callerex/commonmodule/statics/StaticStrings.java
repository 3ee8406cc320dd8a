/*
 * Constant-only holder of config name strings; the private constructor prevents creating
 * instances.
 */
package com.callerex.commonmodule.statics;

public final class StaticStrings {

    private StaticStrings() {
    }

    // config
    public static final String SAPPCONFIG = "ajz_app_config";
    public static final String SLOGINCONFIG = "ajz_login_config";
}
