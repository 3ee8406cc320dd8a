// Stand-in for the QQ SDK's entry class com.tencent.tauth.Tencent; the QQ app and its SDK are not served.
// shareToQQ plays the QQ app's part from the params it is given: a link share with a title and a target
// URL completes; one that lacks them is an error; a share from an activity that is
// already finishing (the user has left it) is cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

public class Tencent {
    /** Code of an error in the share params. */
    public static final int ERROR_PARAM = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (activity.isFinishing()) {
            listener.onCancel();
        } else if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))) {
            listener.onError(new UiError(ERROR_PARAM, "参数错误", "缺少标题"));
        } else if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
            listener.onError(new UiError(ERROR_PARAM, "参数错误", "缺少链接"));
        } else {
            listener.onComplete(params);
        }
    }
}
