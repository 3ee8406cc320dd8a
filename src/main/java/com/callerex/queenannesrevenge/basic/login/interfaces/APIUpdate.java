/*
 * Declares one Retrofit form POST that sends the app's version string as versionNumber and emits
 * the server's UpdateVO reply.
 */
package com.callerex.queenannesrevenge.basic.login.interfaces;

import com.callerex.queenannesrevenge.basic.login.bean.UpdateVO;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIUpdate {
    @FormUrlEncoded
    @POST("login/getVersion")
    Observable<UpdateVO> checkUpdate(@Field("versionNumber") String appVersion);
}
