/*
 * Builds a WeChat chat link message off the main thread and sends it through one process-wide
 * IWXAPI that WXEntryActivity also uses. The map step loads an optional thumbnail with Glide,
 * scales it and assembles the request. The main-thread observer then registers the ShareListener
 * with WXEntryActivity and sends. WeChat not being installed, unsupported data or an error in the
 * chain reach the listener directly.
 */
package com.callerex.share.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.callerex.queenannesrevenge.wxapi.WXEntryActivity;
import com.callerex.share.bean.LinkShareData;
import com.callerex.share.interfaces.ShareData;
import com.callerex.share.interfaces.ShareHandler;
import com.callerex.share.interfaces.ShareListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Shares LinkShareData to a WeChat chat; the result arrives later through WXEntryActivity.onResp,
 * or at once when the SDK rejects the request.
 */
public class WechatSessionShareHandler implements ShareHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String TAG = "WechatSessionShareHandl";
    /**
     * Static so that WXEntryActivity.handleIntent and this handler share the instance registered
     * once.
     */
    private static IWXAPI api;

    /**
     * The first call creates and registers the API; later calls return it and ignore their
     * context.
     */
    public static IWXAPI api(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, true);
            api.registerApp(APP_ID);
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

    /**
     * PNG is lossless, so the quality value 100 has no effect; the bytes become the message's
     * thumbData.
     */
    byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private void shareLink(Activity activity, LinkShareData shareData, ShareListener shareListener) {
        // When WeChat is not installed, nothing is built or sent.
        if (!api(activity).isWXAppInstalled()) {
            shareListener.shareFailure(activity.getString(com.callerex.friendlymodule.R.string.SHARE_UNINSTALLED_WECHAT_SESSION));
        } else {
            //异步分享防止阻塞主线程
            Observable.just(activity)
                    .map(new Function<Activity, SendMessageToWX.Req>() {
                        @Override
                        public SendMessageToWX.Req apply(Activity activity) throws Exception {
                            //初始化web object类
                            WXWebpageObject wxWebpageObject = new WXWebpageObject();
                            wxWebpageObject.webpageUrl = shareData.getLink();
                            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                            wxMediaMessage.title = shareData.getTitle();
                            wxMediaMessage.description = shareData.getDescription();
                            //设置缩略图
                            Bitmap thumb=null;
                            // Glide's submit().get() blocks until the image is ready, which is why
                            // this map runs on Schedulers.io(). Only the first set source is
                            // tried, in the order resource, file, URL. A load failure is logged
                            // and the message goes out without a thumbnail.
                            if (shareData.getCoverResource()!=0){
                                try{
                                    thumb = Glide.with(activity).asBitmap().load(shareData.getCoverResource()).submit().get();
                                }catch ( Exception e){
                                    Log.e(TAG, "shareLink: ",e);
                                }
                            }else if (shareData.getCoverFile()!=null){
                                try{
                                    thumb = Glide.with(activity).asBitmap().load(shareData.getCoverFile()).submit().get();
                                }catch ( Exception e){
                                    Log.e(TAG, "shareLink: ",e);
                                }
                            }else if (!TextUtils.isEmpty(shareData.getCoverUrl())){
                                try{
                                    thumb = Glide.with(activity).asBitmap().load(shareData.getCoverUrl()).submit().get();
                                }catch ( Exception e){
                                    Log.e(TAG, "shareLink: ",e);
                                }
                            }
                            if (thumb!=null) {
                                // At most 100 px a side, so the PNG stays under the SDK's
                                // thumbnail limit (WXMediaMessage.THUMB_LENGTH_LIMIT).
                                float scale = Math.min(1f, 100f / Math.max(thumb.getWidth(), thumb.getHeight()));
                                // For example, 400×200 gives scale 0.25 and becomes 100×50, while
                                // 80×60 gives min(1, 1.25) = 1 and stays as it is. Math.max(1, …)
                                // keeps a thin side from rounding to 0: 1000×5 scales to 100×0.5,
                                // stored as 1.
                                thumb = Bitmap.createScaledBitmap(thumb, Math.max(1, (int) (thumb.getWidth() * scale)),
                                        Math.max(1, (int) (thumb.getHeight() * scale)), true);
                                wxMediaMessage.thumbData = Bitmap2Bytes(thumb);
                            }

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Each request gets a fresh random transaction string.
                            req.transaction = UUID.randomUUID().toString();
                            req.message = wxMediaMessage;
                            // WXSceneSession sends to a single chat rather than to moments or
                            // favourites.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            return req;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SendMessageToWX.Req>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // Runs on the main thread because of observeOn. The listener is stored
                        // before sendReq so it is in place when WXEntryActivity.onResp runs.
                        @Override
                        public void onNext(SendMessageToWX.Req req) {
                            //设置分享回掉
                            WXEntryActivity.setShareListener(shareListener);
                            // A request the SDK rejects gets no answer through WXEntryActivity.
                            if (!api(activity).sendReq(req)) {
                                WXEntryActivity.clearShareListener();
                                shareListener.shareFailure(activity.getString(com.callerex.friendlymodule.R.string.SHARE_FAILURE));
                            }
                        }

                        // Covers an exception thrown while building the request; the listener gets
                        // its message, which may be null.
                        @Override
                        public void onError(Throwable e) {
                            shareListener.shareFailure(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
