/*
 * Logs in with the cached session token. login sends only the mobile argument to
 * APILogin.loginByToken, ignores credentialsInfo and maps the reply to its AccountInfoVO;
 * WelcomeActivity adds the token as a header before it calls login.
 */
package com.callerex.queenannesrevenge.basic.login.provider;

import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;
import com.callerex.queenannesrevenge.basic.login.interfaces.APILogin;
import com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class LoginByTokenProviderImpl implements ILoginContract.Provider {

  @Override
  public Observable<Boolean> checkRegister(String mobile) {
    // This provider does not offer registration checks: a call throws at once instead of returning
    // a failing Observable.
    throw new UnsupportedOperationException();
  }

  @Override
  public Observable<AccountInfoVO> login(String mobile, String credentialsInfo) {
    return API.LOGIN
      .create(APILogin.class)
      .loginByToken(mobile)
      .map(new Function<APILogin.LoginResponse, AccountInfoVO>() {
        @Override
        public AccountInfoVO apply(APILogin.LoginResponse data) {
          return data.getAuthority();
        }
      });
  }
}
