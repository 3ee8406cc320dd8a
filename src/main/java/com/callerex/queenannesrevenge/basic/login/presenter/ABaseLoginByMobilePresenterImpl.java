/*
 * Shared base for mobile-number login presenters. It validates the account, checks registration
 * through the Provider while caching the last checked account and its answer, and runs login,
 * reporting each outcome on the View on the Android main thread. Subclasses supply the Provider
 * and checkPassword. Registration check and login each have a RequestMutexHelper, created on first
 * use, and a call starts a request only when its helper reports none in progress.
 */
package com.callerex.queenannesrevenge.basic.login.presenter;

import com.callerex.commonmodule.helper.RequestMutexHelper;
import com.callerex.commonmodule.interfaces.AObserver;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;
import com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

import retrofit2.adapter.rxjava2.AJZAPIException;

public abstract class ABaseLoginByMobilePresenterImpl implements ILoginContract.Presenter {
    private RequestMutexHelper mRequestLoginMutexHelper;
    private RequestMutexHelper mRequestCheckAccountRegisterMutexHelper;

    private final ILoginContract.Provider mProvider;
    private final ILoginContract.View mView;

    /**
     * Last account sent for a registration check and the server's answer; checkRegister reads
     * both, and an error clears the account.
     */
    private String mLastCheckRegisterAccount;
    private boolean mLastCheckRegisterAccountResult;

    ABaseLoginByMobilePresenterImpl(ILoginContract.Provider provider, ILoginContract.View view) {
        mProvider = provider;
        mView = view;
    }

    @Override
    public boolean checkAccount(String account) {
        // An account is valid only with exactly 11 characters of any kind; null or "1234567890"
        // fails.
        return account != null && account.length() == 11;
    }

    @Override
    public boolean checkRegister(String account) {
        // True only for the account last checked and only when the server said it is registered;
        // another account, or one still awaiting its answer, yields false.
        return Objects.equals(account, mLastCheckRegisterAccount) && mLastCheckRegisterAccountResult;
    }

    @Override
    public void checkAccountRegister(String account) {
        // A repeat call with an account that was already checked or is in flight sends nothing,
        // and neither does an invalid account.
        if (!Objects.equals(account, mLastCheckRegisterAccount)) {
            if (checkAccount(account)) {
                if (mRequestCheckAccountRegisterMutexHelper == null) {
                    mRequestCheckAccountRegisterMutexHelper = new RequestMutexHelper();
                }
                if (!mRequestCheckAccountRegisterMutexHelper.isRequesting()) {
                    // Stored before the request so that repeats are skipped at once; the result
                    // stays false until onNext sets it.
                    mLastCheckRegisterAccount = account;
                    mLastCheckRegisterAccountResult = false;
                    mProvider.checkRegister(account)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(mView.bindToLifecycle())
                            .compose(mRequestCheckAccountRegisterMutexHelper.bindToRequestMutex())
                            .subscribe(new AObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean register) {
                                    mLastCheckRegisterAccountResult = register;
                                    // Each server answer comes with status code 0; the message is
                                    // "ok" or a not-registered notice.
                                    mView.onCheckRegisterResult(register, 0, register ? "ok" : "该手机号未注册");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Forgetting the account lets the next call with the same
                                    // number retry.
                                    mLastCheckRegisterAccount = null;
                                    if (e instanceof AJZAPIException) {
                                        AJZAPIException apiException = (AJZAPIException)e;
                                        mView.onCheckRegisterResult(false, apiException.getCode(), e.getMessage());
                                    } else {
                                        // Errors other than AJZAPIException carry status code -1.
                                        mView.onCheckRegisterResult(false, -1, e.getMessage());
                                    }

                                }
                            });
                }
            }
        }
    }

    @Override
    public void login(String account, String password) {
        // Invalid input, or a login already running, returns without any View callback; otherwise
        // onLoginStart precedes the request.
        if (checkAccount(account) && checkPassword(password)) {
            if (mRequestLoginMutexHelper == null) {
                mRequestLoginMutexHelper = new RequestMutexHelper();
            }
            if (!mRequestLoginMutexHelper.isRequesting()) {
                mView.onLoginStart();
                mProvider.login(account, password)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(mView.bindToLifecycle())
                        .compose(mRequestLoginMutexHelper.bindToRequestMutex())
                        .subscribe(new AObserver<AccountInfoVO>() {
                            @Override
                            public void onNext(AccountInfoVO accountInfoVO) {
                                mView.onLoginSuccess(accountInfoVO);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.onLoginFailure(e.getMessage());
                            }
                        });
            }
        }
    }
}
