/*
 * Receives WeChat SDK results for shares started by WechatSessionShareHandler and passes them to a
 * ShareListener held in a static field. The handler stores the listener just before sending.
 * onResp maps the response code to shareSuccess or shareFailure, then clears the listener and
 * closes the activity, so a listener hears at most one result.
 */
package com.callerex.queenannesrevenge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.callerex.friendlymodule.R;
import com.callerex.share.handler.WechatSessionShareHandler;
import com.callerex.share.interfaces.ShareListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.SoftReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Held through a SoftReference, so the listener can be reclaimed under memory pressure; onResp
     * then finds nothing and reports no result.
     */
    private static SoftReference<ShareListener> sShareListener;

    public static void setShareListener(ShareListener shareListener){
         sShareListener=new SoftReference<ShareListener>(shareListener);
    }

    public static void clearShareListener(){
        sShareListener =null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, handleIntent would read the intent that first started the activity.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent(){
        IWXAPI api = WechatSessionShareHandler.api(this);
        // An intent the SDK does not handle brings no onResp, so the pending listener is dropped
        // here and the activity closes.
        if (!api.handleIntent(getIntent(), this)){
            clearShareListener();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (sShareListener != null) {
            ShareListener shareListener = sShareListener.get();
            if (shareListener != null) {
                // Only the OK code counts as success. Unsupported, denied and cancelled each get
                // their own message, and any other code gets the general failure text.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        shareListener.shareSuccess();
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        shareListener.shareFailure(getString(R.string.SHARE_UNSUPPORTED));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        shareListener.shareFailure(getString(R.string.SHARE_AUTH_DENIED));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        shareListener.shareFailure(getString(R.string.SHARE_CANCEL));
                        break;
                    default:
                        shareListener.shareFailure(getString(R.string.SHARE_FAILURE));
                        break;
                }
            }
        }
        // Runs whether or not a listener was found, so a stale listener never receives a later
        // response.
        clearShareListener();
        finish();
    }
}
