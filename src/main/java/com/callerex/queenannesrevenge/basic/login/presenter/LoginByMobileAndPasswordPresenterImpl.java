/*
 * Password login uses the base flow with the password Provider. The password must hold at least
 * six characters, so "12345" fails and "123456" passes.
 */
package com.callerex.queenannesrevenge.basic.login.presenter;

import com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract;
import com.callerex.queenannesrevenge.basic.login.provider.LoginByMobileAndPasswordProviderImpl;

public class LoginByMobileAndPasswordPresenterImpl extends ABaseLoginByMobilePresenterImpl {
    public LoginByMobileAndPasswordPresenterImpl(ILoginContract.View view) {
        super(new LoginByMobileAndPasswordProviderImpl(), view);
    }

    @Override
    public boolean checkPassword(String password) {
        return password != null && password.length() >= 6;
    }
}
