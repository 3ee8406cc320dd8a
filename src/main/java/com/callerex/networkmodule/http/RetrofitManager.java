/*
 * Assembles an OkHttp client and a Retrofit instance for one base URL. Callers may first queue
 * interceptors or a call adapter factory and then call build(), which creates and stores both
 * builders and the Retrofit object. The later setters reuse those stored builders to rebuild in
 * place, so they only work after build(). create() always uses the most recently built Retrofit.
 */
package com.callerex.networkmodule.http;

import com.callerex.networkmodule.intercepter.HttpCacheInterceptor;
import com.callerex.networkmodule.intercepter.HttpNetworkInterceptor;
import com.callerex.networkmodule.intercepter.HttpRetryInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private List<Interceptor> mInterceptors;
    private Interceptor mNetworkInterceptor;
    private Interceptor mCacheInterceptor;
    private String mBaseUrl;
    private Retrofit mRetrofit;
    private OkHttpClient.Builder mOkBuilder;
    private Retrofit.Builder mReBuilder;
    private CallAdapter.Factory mCallAdapterFactory;

    public RetrofitManager(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    /**
     * Application interceptors run in the order they are added: the queued ones from
     * addInterceptor, then the cache interceptor, then the retry interceptor. Anything added later
     * through setTokenInterceptor runs after these.
     */
    public RetrofitManager build() {
        mOkBuilder = new OkHttpClient.Builder();
        mOkBuilder.connectTimeout(HttpConfig.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)//连接超时时间
                .readTimeout(HttpConfig.READ_TIMEOUT, TimeUnit.MILLISECONDS)//读取超时时间
                .writeTimeout(HttpConfig.WRITE_TIMEOUT, TimeUnit.MILLISECONDS);//写入超时时间

        if (null != mInterceptors) {
            for (Interceptor interceptor : mInterceptors) {
                mOkBuilder.addInterceptor(interceptor);
            }
        }

        if (mCacheInterceptor == null) {
            mCacheInterceptor = initCacheInterceptor();
        }
        mOkBuilder.addInterceptor(mCacheInterceptor);

        if (mNetworkInterceptor == null) {
            mNetworkInterceptor = initNetworkInterceptor();
        }
        // Registered as a network interceptor, so it only sees requests that actually go to the
        // network, after OkHttp's own cache and connection handling.
        mOkBuilder.addNetworkInterceptor(mNetworkInterceptor);

        mOkBuilder.addInterceptor(initRetryInterceptor());

        mReBuilder = new Retrofit.Builder();
        // Falls back to RxJava2CallAdapterFactory when setCallAdapterFactory was not called before
        // build(); response bodies are converted with Gson.
        mReBuilder.client(mOkBuilder.build())
                .addCallAdapterFactory(mCallAdapterFactory != null ? mCallAdapterFactory : RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(mBaseUrl)
                .build();
        mRetrofit = mReBuilder.build();
        return this;
    }


    /**
     * Must follow build(), which creates mOkBuilder and mReBuilder. Removes the old cache
     * interceptor from the application list, appends the new one at the end (after retry) and
     * rebuilds Retrofit from the same builder.
     */
    public RetrofitManager setCacheInterceptor(Interceptor cacheInterceptor) {
        mOkBuilder.interceptors().remove(mCacheInterceptor);
        mCacheInterceptor = cacheInterceptor;
        mOkBuilder.addInterceptor(mCacheInterceptor);
        mRetrofit = mReBuilder.client(mOkBuilder.build()).build();
        return this;
    }

    /**
     * Also requires build() first. Each call appends another interceptor without removing earlier
     * ones and replaces mRetrofit, so services created before the call keep the old client.
     */
    public RetrofitManager setTokenInterceptor(Interceptor interceptor){
        mOkBuilder.addInterceptor(interceptor);
        mRetrofit = mReBuilder.client(mOkBuilder.build()).build();
        return this;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * Read only inside build(), so setting it afterwards has no effect.
     */
    public RetrofitManager setCallAdapterFactory(CallAdapter.Factory factory) {
        this.mCallAdapterFactory = factory;
        return this;
    }

    public RetrofitManager addInterceptor(Interceptor interceptor) {
        if (null == mInterceptors) mInterceptors = new ArrayList<>();
        mInterceptors.add(interceptor);
        return this;
    }

    private Interceptor initNetworkInterceptor() {
        return new HttpNetworkInterceptor();
    }

    private Interceptor initRetryInterceptor() {
        return new HttpRetryInterceptor();
    }

    private Interceptor initCacheInterceptor() {
        return new HttpCacheInterceptor();
    }

    private Interceptor initHttpLoggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
