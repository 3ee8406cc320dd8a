/*
 * Asks the server to send a verification code to a mobile number through
 * APILogin.requestVerificationCode. It passes the fixed value 1, which the verification-code login
 * also sends, and returns the reply's Observable without mapping it.
 */
package com.callerex.queenannesrevenge.basic.login.provider;

import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.basic.login.interfaces.APILogin;
import com.callerex.queenannesrevenge.basic.login.interfaces.IVerificationCodeContract;

import io.reactivex.Observable;

/**
 * Desc：{@link com.callerex.queenannesrevenge.basic.login.interfaces.IVerificationCodeContract.Provider}
 */
public class MobileSMSVerificationCodeProviderImpl implements IVerificationCodeContract.Provider {
  @Override
  public Observable<Object> requestVerificationCode(String mobile) {
    return API.LOGIN.create(APILogin.class).requestVerificationCode(mobile, 1);
  }
}
