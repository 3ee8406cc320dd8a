/*
 * Logs in with a mobile number and an SMS verification code. Both go to
 * APILogin.loginByVerificationCode, the reply is mapped to its AccountInfoVO, and the registration
 * check is inherited.
 */
package com.callerex.queenannesrevenge.basic.login.provider;

import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;
import com.callerex.queenannesrevenge.basic.login.interfaces.APILogin;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Desc：{@link com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract.Provider}
 * 使用网络库
 * {@link APILogin} 登录检验网络接口
 */
public class LoginByMobileAndVerificationCodeProviderImpl extends ABaseLoginByMobileProviderImpl {


	@Override
	public Observable<AccountInfoVO> login(String mobile, String credentialsInfo) {
		return API.LOGIN
		  .create(APILogin.class)
		  .loginByVerificationCode(mobile, credentialsInfo, 1)
		  .map(new Function<APILogin.LoginResponse, AccountInfoVO>() {
			  @Override
			  public AccountInfoVO apply(APILogin.LoginResponse data) throws Exception {
				  return data.getAuthority();
			  }
		  });
	}
}
