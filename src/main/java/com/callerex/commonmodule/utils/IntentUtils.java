/*
 * Opens a URL through an ACTION_VIEW intent marked browsable, so only apps that accept browsable
 * links can handle it.
 */
package com.callerex.commonmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 用外部浏览器打开网址
     *
     * @param context Activity
     * @param url     网址
     */
    public static void openUrlWithExternalBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Nothing here catches ActivityNotFoundException, so a missing handler reaches the caller.
        context.startActivity(intent);
    }
}
