/*
 * Declares the Retrofit login endpoints. Each is a form-encoded POST whose fields carry the mobile
 * number plus, where used, a password, code or type, and each reply is parsed and emitted through
 * an RxJava Observable.
 */
package com.callerex.queenannesrevenge.basic.login.interfaces;

import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APILogin {
    /**
     * Reply of the three login calls; getAuthority hands back the userInfo field as the account
     * details.
     */
    class LoginResponse {
        private AccountInfoVO userInfo;

        public AccountInfoVO getAuthority() {
            return userInfo;
        }
    }

    class CheckRegisterResp {
        private boolean isRegister;

        public boolean isRegister() {
            return isRegister;
        }

        public void setRegister(boolean register) {
            isRegister = register;
        }
    }

    @FormUrlEncoded
    @POST("login/checkregister")
    Observable<CheckRegisterResp> checkRegister(@Field("mobile") String account);

    @FormUrlEncoded
    @POST("login/login")
    Observable<LoginResponse> loginByPassword(@Field("mobile") String account, @Field("password") String password);

    /**
     * Sends only the mobile number, with no password or code field.
     */
    @FormUrlEncoded
    @POST("login/relogin")
    Observable<LoginResponse> loginByToken(@Field("mobile") String account);

    @FormUrlEncoded
    @POST("login/verificationcodelogin")
    Observable<LoginResponse> loginByVerificationCode(@Field("mobile") String account,
                                                      @Field("verificationCode") String verificationCode,
                                                      @Field("type") int type);

    /**
     * The reply body is typed as a plain Object, so its content is not read.
     */
    @FormUrlEncoded
    @POST("login/verificationcode")
    Observable<Object> requestVerificationCode(@Field("mobile") String mobile,
                                               @Field("type") int type);
}
