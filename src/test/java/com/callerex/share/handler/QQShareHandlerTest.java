/*
 * Sends four shares through ShareType.QQ with one listener and checks the outcomes it reports, in
 * order. A full link share succeeds, and a link share without a link fails with QQ's parameter
 * error text. A ShareData type the handler does not know gives UNSUPPORTED_SHARE_DATA, and a share
 * started from a finished activity is reported as cancelled.
 */
package com.callerex.share.handler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.callerex.friendlymodule.R;
import com.callerex.share.bean.LinkShareData;
import com.callerex.share.interfaces.ShareData;
import com.callerex.share.interfaces.ShareListener;
import com.callerex.share.interfaces.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQShareHandlerTest {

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

    @Test
    public void qqReportsSuccessErrorsAndCancel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinkShareData.Builder link = new LinkShareData.Builder().setTitle("讲义").setDescription("第一章")
                .setCoverUrl("http://127.0.0.1/cover.png");
        ShareType.QQ.share(activity, link.setLink("http://127.0.0.1/a.pdf").build(), mListener);
        ShareType.QQ.share(activity, new LinkShareData.Builder().setTitle("讲义").build(), mListener);
        // An anonymous ShareData is no data type the QQ handler knows, so it must be refused
        // before anything is sent.
        ShareType.QQ.share(activity, new ShareData() {
        }, mListener);
        // From here the activity is finishing, and the last share is expected to end as cancelled.
        activity.finish();
        ShareType.QQ.share(activity, link.build(), mListener);

        assertEquals("[success, (参数错误:-6):缺少链接, " + activity.getString(R.string.UNSUPPORTED_SHARE_DATA)
                + ", " + activity.getString(R.string.SHARE_CANCEL) + "]", mResults.toString());
    }
}
