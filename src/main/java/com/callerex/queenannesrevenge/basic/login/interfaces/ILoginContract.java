package com.callerex.queenannesrevenge.basic.login.interfaces;

import com.callerex.commonmodule.interfaces.IRxLifecycleView;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;

import io.reactivex.Observable;

public interface ILoginContract {
    interface View extends IRxLifecycleView {
        /**
         * 检查账号注册状态结果回调
         * @param register
         * @param statusCode
         * @param msg
         */
        void onCheckRegisterResult(boolean register, int statusCode, String msg);

        /**
         * 登录开始
         */
        void onLoginStart();

        /**
         * 登录失败
         * @param msg
         */
        void onLoginFailure(String msg);

        /**
         * 登录成功
         * @param accountInfoVO
         */
        void onLoginSuccess(AccountInfoVO accountInfoVO);
    }

    interface Presenter {
        /**
         * 检查账号是否可用
         * @param account
         */
        boolean checkAccount(String account);

        /**
         * 检查密码是否可用
         * @param password
         */
        boolean checkPassword(String password);

        /**
         * 检查账号注册状态
         * @param account
         */
        void checkAccountRegister(String account);

        /**
         * 获取指定账号的注册状态（注册/未注册）
         * @param account
         */
        boolean checkRegister(String account);

        /**
         * 登录
         * @param account
         * @param password
         */
        void login(String account, String password);
    }

    interface Provider {
        /**
         * 检查账号注册状态
         * @param account
         * @return true : 已注册 / false : 未注册
         */
        Observable<Boolean> checkRegister(String account);

        /**
         * 登录
         * @param account
         * @param password
         */
        Observable<AccountInfoVO> login(String account, String password);
    }
}
