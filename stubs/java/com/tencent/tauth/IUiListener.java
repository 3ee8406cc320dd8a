// Stand-in for the QQ SDK's result listener (see Tencent): one of the three is called per request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
