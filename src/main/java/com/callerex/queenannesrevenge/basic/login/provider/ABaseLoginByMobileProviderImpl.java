/*
 * Supplies the registration check that the mobile-number login providers share. It builds the
 * APILogin service from API.LOGIN, sends the number to checkRegister and reduces the reply to its
 * isRegister flag. Subclasses add login.
 */
package com.callerex.queenannesrevenge.basic.login.provider;

import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.basic.login.interfaces.APILogin;
import com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Desc：{@link com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract.Provider}
 */
public abstract class ABaseLoginByMobileProviderImpl implements
  ILoginContract.Provider {


  @Override
  public Observable<Boolean> checkRegister(String mobile) {
    return API.LOGIN
      .create(APILogin.class)
      .checkRegister(mobile)
      .map(new Function<APILogin.CheckRegisterResp, Boolean>() {
        @Override
        public Boolean apply(APILogin.CheckRegisterResp data) {
          return data.isRegister();
        }
      });
  }

}
