/*
 * Requests an SMS verification code for a mobile number. The number is checked locally first; the
 * SMS Provider is then called and its outcome is reported on the View on the main thread. A local
 * check failure goes straight to onRequestVerificationCodeFailure with a message and makes no
 * network call. A RequestMutexHelper, created on first use, keeps a second request from starting
 * while one is in progress, and such a call returns with no View callback.
 */
package com.callerex.queenannesrevenge.basic.login.presenter;

import com.callerex.commonmodule.helper.RequestMutexHelper;
import com.callerex.commonmodule.interfaces.AObserver;
import com.callerex.queenannesrevenge.basic.login.interfaces.IVerificationCodeContract;
import com.callerex.queenannesrevenge.basic.login.provider.MobileSMSVerificationCodeProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class VerificationCodePresenterImpl implements IVerificationCodeContract.Presenter {
    private RequestMutexHelper mRequestVerificationCodeMutexHelper;
    private final IVerificationCodeContract.Provider mProvider;
    private final IVerificationCodeContract.View mView;

    public VerificationCodePresenterImpl(IVerificationCodeContract.View view) {
        mProvider = new MobileSMSVerificationCodeProviderImpl();
        mView = view;
    }

    @Override
    public void requestVerificationCode(String account) {
        // checkAccount returns an error message or null, and null means the number may be sent.
        String error = checkAccount(account);
        if (error != null) {
            mView.onRequestVerificationCodeFailure(error);
        } else {
            if (mRequestVerificationCodeMutexHelper == null) {
                mRequestVerificationCodeMutexHelper = new RequestMutexHelper();
            }
            if (!mRequestVerificationCodeMutexHelper.isRequesting()) {
                mView.onRequestVerificationCodeStart();
                mProvider.requestVerificationCode(account)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(mView.bindToLifecycle())
                        .compose(mRequestVerificationCodeMutexHelper.bindToRequestMutex())
                        .subscribe(new AObserver<Object>() {
                            @Override
                            public void onNext(Object o) {
                                mView.onRequestVerificationCodeSuccess();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.onRequestVerificationCodeFailure(e.getMessage());
                            }
                        });
            }
        }
    }

    private String checkAccount(String account) {
        // Uses the same 11-character rule as the mobile login presenters: "12345678901" passes,
        // while null, "" or twelve characters fail.
        if (account == null || account.length() != 11) {
            return "请输入正确的手机号";
        }
        return null;
    }
}
