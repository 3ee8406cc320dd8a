/*
 * Watches each response for the expired-token code and tries to renew the token once. The body is
 * read into a string to check its code, then rebuilt from that string, because the stream can only
 * be read once. On expiry it calls relogin synchronously with the stored mobile, saves the new
 * token and repeats the request; with no token it broadcasts login.relogin, which AJZApplication
 * listens for.
 */
package com.callerex.networkmodule.intercepter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.callerex.networkmodule.api.API;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.adapter.rxjava2.AJZResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 鉴票拦截器，判断返回数据是否需要重新鉴票
 */
public class HttpTokenInterceptor implements Interceptor {

    /**
     * Retrofit service declared here so the renewal can run as a blocking call inside the
     * interceptor, built through API.LOGIN.
     */
    private interface ApiToken {

        /**
         * 重起程序走的登录接口
         *
         * @param mobile 手机号
         * @return 自动登录返回
         */
        @FormUrlEncoded
        @POST("login/relogin")
        Call<AJZResponse<UserInfoVO>> loginByToken(@Field("mobile") String mobile);
    }

    /**
     * Gson target for the relogin reply; only the path data.userInfo.token is read.
     */
    private final class UserInfoVO {

        /**
         * 重起程序走的登录接口返回
         */
        private AccountInfoVO userInfo;

        /**
         * 重起程序走的登录接口返回
         *
         * @return 返回token等信息
         */
        private AccountInfoVO getUserInfo() {
            return this.userInfo;
        }
    }

    private final class AccountInfoVO {
        private String token;

        private String getToken() {
            return this.token;
        }
    }

    /**
     * SPUtils缓存配置
     */
    private static final String SLOGIN_CONFIG = "ajz_login_config";

    /**
     * SPUtils缓存配置TOKEN key
     */
    private static final String SLOGIN_TOKEN = "TOKEN";

    /**
     * SPUtils缓存配置MOBILE key
     */
    private static final String SLOGIN_MOBILE = "MOBILE";

    /**
     * application 的 context
     */
    private WeakReference<Context> mAppContext;

    public HttpTokenInterceptor(WeakReference<Context> context) {
        mAppContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Response response = chain.proceed(original);
        ResponseBody responseBody = response.body();
        MediaType mediaType;
        String resultStr;

        if (null != responseBody) {
            mediaType = responseBody.contentType();
            // Consumes the body stream; from here on only resultStr holds the content. A missing
            // body is treated as empty text with a JSON content type.
            resultStr = responseBody.string();
        } else {
            mediaType = MediaType.parse("application/json;charset=UTF-8");
            resultStr = "";
        }

        // code=5 表示token失效
        if (isTokenExpired(resultStr)) {
            String token = getNewToken();
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any existing token header, so the retried request carries only
                // the new value. Its response is returned directly, without another expiry check.
                Request newRequest = original.newBuilder()
                        .header("token", token)
                        .build();
                return chain.proceed(newRequest);
            } else {
                // The context is held weakly; if it has been collected, no broadcast is sent, and
                // either way the rebuilt original response is returned.
                if (null != mAppContext.get()) {
                    Intent intent = new Intent("login.relogin");
                    LocalBroadcastManager.getInstance(mAppContext.get()).sendBroadcast(intent);
                }
            }
        }

        return response.newBuilder()
                .body(ResponseBody.create(mediaType, resultStr))
                .build();
    }

    /**
     * 获取返回是否为鉴票失败
     *
     * @param resultStr 返回体内容
     * @return code 为 5 时返回 true
     */
    private boolean isTokenExpired(String resultStr) {
        try {
            // Gson returns null for an empty string, so an empty body counts as not expired.
            // Malformed JSON throws a JsonParseException subtype, which also yields false.
            AJZResponse ajzResponse = new Gson().fromJson(resultStr, AJZResponse.class);
            return ajzResponse != null && 5 == ajzResponse.getCode();
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * 返回新的鉴票
     *
     * @return 新的鉴票
     * @throws IOException io流异常
     */
    @NonNull
    private String getNewToken() throws IOException {
        // 通过一个特定的接口获取新的token，此处要用到同步的retrofit请求
        String result = "";
        SPUtils spUtils = SPUtils.getInstance(SLOGIN_CONFIG);
        // Uses the same store and MOBILE key that AJZApplicationManager.loginSuccess writes; an
        // empty mobile is still sent.
        String mobile = spUtils.getString(SLOGIN_MOBILE, "");
        Call<AJZResponse<UserInfoVO>> call = API.LOGIN.create(ApiToken.class).loginByToken(mobile);
        AJZResponse<UserInfoVO> response = call.execute().body();
        // A missing level anywhere in the reply leaves the result empty and the stored token
        // untouched, and the caller treats that as a failed renewal.
        if (null != response && null != response.getData() && null != response.getData().getUserInfo()) {
            String token = response.getData().getUserInfo().getToken();
            result = token;
            spUtils.put(SLOGIN_TOKEN, token);
        }
        return result;
    }

}
