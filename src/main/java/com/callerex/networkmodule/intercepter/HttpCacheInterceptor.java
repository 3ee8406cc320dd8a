/*
 * OkHttp interceptor that lets the request run through the chain first, then, only when
 * HttpConfig.ISCACHE is on and NetworkUtils reports no connection, rewrites the returned
 * response's cache headers.
 */
package com.callerex.networkmodule.intercepter;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.callerex.networkmodule.http.HttpConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 缓存拦截器，无网络时给响应加上缓存头
 */
public class HttpCacheInterceptor implements Interceptor {

    /**
     * 无网络时缓存的有效时间（秒）
     */
    private static final int MAX_STALE = 7 * 24 * 60 * 60;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (HttpConfig.ISCACHE && !NetworkUtils.isConnected()) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE)
                    .build();
        }
        return response;
    }
}
