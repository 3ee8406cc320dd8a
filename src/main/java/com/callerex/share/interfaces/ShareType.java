/*
 * Enumerates two share targets, each built with its own handler instance when the enum loads.
 * share forwards its arguments unchanged to that handler, so every call through a constant reuses
 * the same handler object.
 */
package com.callerex.share.interfaces;

import android.app.Activity;

import com.callerex.share.handler.QQShareHandler;
import com.callerex.share.handler.WechatSessionShareHandler;

public enum ShareType {
    WECHAT_SESSION(new WechatSessionShareHandler()),
    QQ(new QQShareHandler());

    ShareHandler mShareHandler;

    ShareType(ShareHandler shareHandler) {
        this.mShareHandler = shareHandler;
    }

    public void share(Activity activity, ShareData data, ShareListener listener) {
        mShareHandler.share(activity, data, listener);
    }

}
