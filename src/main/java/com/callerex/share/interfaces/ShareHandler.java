/*
 * Contract for one share target: share receives the calling Activity, a ShareData payload and a
 * ShareListener that it reports the outcome to. Four string resource ids are exposed as constants
 * beside it.
 */
package com.callerex.share.interfaces;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.callerex.friendlymodule.R;

public interface ShareHandler {

    @StringRes
    public static final int UNINSTALLED_SHARE_TYPE = R.string.UNINSTALLED_SHARE_TYPE;
    @StringRes
    public static final int UNSUPPORTED_SHARE_TYPE = R.string.UNSUPPORTED_SHARE_TYPE;
    @StringRes
    public static final int UNSUPPORTED_SHARE_DATA = R.string.UNSUPPORTED_SHARE_DATA;
    @StringRes
    public static final int SHARE_CANCEL = R.string.SHARE_CANCEL;

    void share(Activity activity, ShareData data, ShareListener listener);

}
