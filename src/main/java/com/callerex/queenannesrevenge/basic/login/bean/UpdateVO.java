package com.callerex.queenannesrevenge.basic.login.bean;

public class UpdateVO {
    /**
     * versionExpired：
     * - true : 版本过期，但是是否强制升级还是看 updateRequired 参数
     * - false : 不需要询问用户是否升级
     * updateRequired：
     * - true : 如果版本过期，会强制升级
     * - false : 如果版本过期，不强制升级
     */
    private boolean versionExpired, updateRequired;
    private String url;

    public boolean isVersionExpired() {
        return versionExpired;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public String getUrl() {
        return url;
    }
}
