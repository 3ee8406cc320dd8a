/*
 * Each constant owns one Retrofit instance for its base URL, built in the enum constructor with a
 * per-constant header interceptor and the AJZRxJava2CallAdapterFactory call adapter. init adds a
 * token interceptor built from a Context and re-reads the Retrofit from the manager, and create
 * makes services from whichever Retrofit is held at that moment.
 */
package com.callerex.networkmodule.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.callerex.networkmodule.http.RetrofitManager;
import com.callerex.networkmodule.intercepter.HttpHeaderInterceptor;
import com.callerex.networkmodule.intercepter.HttpTokenInterceptor;

import java.lang.ref.WeakReference;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.AJZRxJava2CallAdapterFactory;

/**
 * 用来标识不同的RetrofitManager实例
 */

public enum API {

    //登录服务器地址
    LOGIN("http://login.example"),

    //对应的 app 服务器的地址
    BUSINESS("http://app.example"),

    //行为数据
    BEHAVIOR("http://192.168.0.169:9081/");

    /**
     * Replaced in init by the manager's Retrofit after the token interceptor is set.
     */
    private Retrofit mRetrofit;
    /**
     * Kept so addHeader and removeHeader change the same interceptor the manager was given.
     */
    private HttpHeaderInterceptor mHttpHeaderInterceptor;
    private WeakReference<Context> mAppContext;
    private RetrofitManager mRetrofitManager;

    /**
     * Runs once per constant when the enum class is first initialized, so the ajz.server system
     * property must be set before API is first used to have any effect.
     */
    API(@NonNull String baseUrl) {
        // 设置了 ajz.server 时，所有服务器都指向它
        baseUrl = System.getProperty("ajz.server", baseUrl);

        mHttpHeaderInterceptor = new HttpHeaderInterceptor();

        mRetrofitManager = new RetrofitManager(baseUrl);
        mRetrofitManager.setCallAdapterFactory(AJZRxJava2CallAdapterFactory.create());
        mRetrofitManager.addInterceptor(mHttpHeaderInterceptor);
        mRetrofitManager.build();
        mRetrofit = mRetrofitManager.getRetrofit();
    }

    /**
     * 初始化函数
     *
     * @param context Context
     */
    public void init(Context context) {
        // Only a weak reference is handed to the token interceptor, so it does not keep the
        // Context alive.
        mAppContext = new WeakReference<>(context);
        mRetrofitManager.setTokenInterceptor(new HttpTokenInterceptor(mAppContext));
        mRetrofit = mRetrofitManager.getRetrofit();
    }

    /**
     * 生成服务
     *
     * @param server 服务
     * @param <T>    服务
     * @return 服务的实例
     */
    public <T> T create(Class<T> server) {
        // Services are bound to the Retrofit held when create is called, so those made before init
        // do not use the one re-read there.
        return mRetrofit.create(server);
    }

    /**
     * 添加自定义的请求头
     *
     * @param key   key
     * @param value value
     */
    public void addHeader(String key, String value) {
        // Affects this constant's interceptor only; other constants keep their own headers.
        mHttpHeaderInterceptor.addHeader(key, value);
    }

    /**
     * 移除自定义的请求头
     *
     * @param key key
     */
    public void removeHeader(String key) {
        mHttpHeaderInterceptor.removeHeader(key);
    }
}
