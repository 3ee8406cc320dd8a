/*
 * Builds the intents WeChat would send back to WXEntryActivity and checks how each answer reaches
 * the ShareListener. ERR_OK becomes success, a cancel becomes SHARE_CANCEL and a send failure
 * becomes SHARE_FAILURE. After an answer the listener is cleared, so later answers report nothing,
 * and an intent without WeChat's payload reports nothing and still finishes the activity. mResults
 * collects the reports in arrival order, and the single final assertion checks both their order
 * and their count.
 */
package com.callerex.queenannesrevenge.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.callerex.friendlymodule.R;
import com.callerex.share.interfaces.ShareListener;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<String> mResults = new ArrayList<>();
    private final ShareListener mListener = new ShareListener() {
        @Override
        public void shareSuccess() {
            mResults.add("success");
        }

        @Override
        public void shareFailure(String errorMsg) {
            mResults.add(errorMsg);
        }
    };

    /** The intent WeChat sends back to WXEntryActivity, made with the SDK's own channel. */
    private Intent wechatAnswer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // Writes the response fields into the bundle in the SDK's own format, as WeChat does
        // before answering.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send starts an activity in the target package; Robolectric only records the start, and
        // the recorded intent is what the test delivers.
        MMessageActV2.send(mApp, args);
        return shadowOf(mApp).getNextStartedActivity();
    }

    private boolean deliver(Intent intent) {
        // create() alone is enough for the activity to handle its intent; isFinishing tells
        // whether it closed itself afterwards.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing();
    }

    @Test
    public void answerReachesTheListenerOnce() {
        WXEntryActivity.setShareListener(mListener);
        assertTrue(deliver(wechatAnswer(BaseResp.ErrCode.ERR_OK)));
        // Set again before each answer, because every handled answer leaves the listener cleared.
        WXEntryActivity.setShareListener(mListener);
        deliver(wechatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        WXEntryActivity.setShareListener(mListener);
        deliver(wechatAnswer(BaseResp.ErrCode.ERR_SENT_FAILED));
        // the listener was cleared by the last answer; an intent not from WeChat is dropped too
        deliver(wechatAnswer(BaseResp.ErrCode.ERR_OK));
        WXEntryActivity.setShareListener(mListener);
        assertTrue(deliver(new Intent(mApp, WXEntryActivity.class)));
        // Also adds nothing, so the plain intent at the line before cleared the listener set just
        // above it as well.
        deliver(wechatAnswer(BaseResp.ErrCode.ERR_OK));

        // Exactly three reports, one per answer given while a listener was set.
        assertEquals("[success, " + mApp.getString(R.string.SHARE_CANCEL) + ", "
                + mApp.getString(R.string.SHARE_FAILURE) + "]", mResults.toString());
    }
}
