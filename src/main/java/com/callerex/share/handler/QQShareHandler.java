/*
 * Sends a LinkShareData to QQ through the Tencent SDK and turns the SDK's UI callbacks into
 * ShareListener calls. Any other ShareData type fails at once with the unsupported-data message.
 */
package com.callerex.share.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callerex.share.bean.LinkShareData;
import com.callerex.share.interfaces.ShareData;
import com.callerex.share.interfaces.ShareHandler;
import com.callerex.share.interfaces.ShareListener;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Locale;

public class QQShareHandler implements ShareHandler {

    //qq的appid
    public static final String APP_KEY="";

    private Tencent api;

    /**
     * Creates the Tencent instance on first use and keeps it per handler object, so separate
     * handlers each create their own.
     */
    private Tencent  sdk(Context context){
        if (api==null){
            api=Tencent.createInstance(APP_KEY,context);
        }
        return api;
    }

    @Override
    public void share(Activity activity, ShareData shareData, ShareListener shareListener) {
        if (shareData instanceof LinkShareData) {
            shareLink(activity, ((LinkShareData) shareData), shareListener);
        } else {
            shareListener.shareFailure(activity.getString(UNSUPPORTED_SHARE_DATA));
        }
    }

    private void shareLink(Activity activity, LinkShareData shareData, ShareListener shareListener) {
        // The bundle sets the default share type with title, summary and target link. The image
        // key takes the cover URL when one is set, else the cover file's path.
        Bundle params = new Bundle();
        //设置分享的类型
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        //设置应用的标题
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.getTitle());
        //设置应用的摘要
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.getDescription());
        //设置点击消息体的跳转链接.
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.getLink());
        //设置应用头像的图片链接
        if (shareData.getCoverUrl() != null) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareData.getCoverUrl());
        } else if (shareData.getCoverFile() != null) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareData.getCoverFile().getPath());
        } else if (shareData.getCoverResource() != 0) {
        }
        // Each callback gives the listener one result: success on complete, failure on error or
        // cancel.
        sdk(activity).shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                shareListener.shareSuccess();
            }

            @Override
            public void onError(UiError uiError) {
                // For example, message "x", code -6 and detail "y" give "(x:-6):y".
                shareListener.shareFailure(String.format(Locale.getDefault(), "(%s:%s):%s",uiError.errorMessage,uiError.errorCode,uiError.errorDetail));
            }

            @Override
            public void onCancel() {
                // A cancel is reported as a failure carrying the shared cancel text.
                shareListener.shareFailure(activity.getString(ShareHandler.SHARE_CANCEL));
            }
        });
    }
}
