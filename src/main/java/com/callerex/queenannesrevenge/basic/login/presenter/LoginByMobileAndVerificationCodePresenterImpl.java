/*
 * Verification-code login uses the base flow with the code Provider. The code is passed as the
 * password and is accepted when it is non-null and at least one character long, so "" fails.
 */
package com.callerex.queenannesrevenge.basic.login.presenter;

import com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract;
import com.callerex.queenannesrevenge.basic.login.provider.LoginByMobileAndVerificationCodeProviderImpl;

public class LoginByMobileAndVerificationCodePresenterImpl extends ABaseLoginByMobilePresenterImpl {
    public LoginByMobileAndVerificationCodePresenterImpl(ILoginContract.View view) {
        super(new LoginByMobileAndVerificationCodeProviderImpl(), view);
    }

    @Override
    public boolean checkPassword(String password) {
        return password != null && password.length() > 0;
    }
}
