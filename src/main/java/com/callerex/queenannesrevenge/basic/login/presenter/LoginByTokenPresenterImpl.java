/*
 * Logs in with just an account through the token Provider, reporting start, success or failure on
 * the View on the main thread. Only checkAccount and login are supported; the other Presenter
 * methods throw UnsupportedOperationException. Unlike the mobile presenters it has no request
 * mutex, so each call to login starts a new request.
 */
package com.callerex.queenannesrevenge.basic.login.presenter;

import android.text.TextUtils;

import com.callerex.commonmodule.interfaces.AObserver;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;
import com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract;
import com.callerex.queenannesrevenge.basic.login.provider.LoginByTokenProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginByTokenPresenterImpl implements ILoginContract.Presenter {
    private ILoginContract.Provider mProvider;
    private ILoginContract.View mView;

    public LoginByTokenPresenterImpl(ILoginContract.View view) {
        mView = view;
        mProvider = new LoginByTokenProviderImpl();
    }

    @Override
    public boolean checkAccount(String account) {
        // Any non-empty string counts, with no length rule; TextUtils.isEmpty treats both null and
        // "" as empty.
        return !TextUtils.isEmpty(account);
    }

    @Override
    public boolean checkPassword(String password) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean checkRegister(String account) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void checkAccountRegister(String account) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void login(String account, String password) {
        // onLoginStart comes first on both paths, so an empty account gives a start followed at
        // once by a failure with a null message.
        mView.onLoginStart();
        if (!checkAccount(account)) {
            mView.onLoginFailure(null);
        } else {
            mProvider.login(account, password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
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
