/*
 * Links a Presenter that asks for a verification code for an account, a View told when the request
 * starts, succeeds or fails, and a Provider whose Observable performs it.
 */
package com.callerex.queenannesrevenge.basic.login.interfaces;

import com.callerex.commonmodule.interfaces.IRxLifecycleView;

import io.reactivex.Observable;

public interface IVerificationCodeContract {
    interface Presenter {
        void requestVerificationCode(String account);
    }

    interface View extends IRxLifecycleView {
        void onRequestVerificationCodeStart();

        void onRequestVerificationCodeSuccess();

        void onRequestVerificationCodeFailure(String err);
    }

    interface Provider {
        Observable<Object> requestVerificationCode(String account);
    }
}
