// Stand-in for com.tencent.smtt.sdk.QbSdk (Tencent's X5 kernel set-up; not served). The stand-in reader
// (TbsReaderView) needs no kernel, so set-up finishes at once and reports success.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean result);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(true);
    }
}
