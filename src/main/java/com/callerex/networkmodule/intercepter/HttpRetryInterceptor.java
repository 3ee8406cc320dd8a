/*
 * Sends the same request down the chain again each time it fails with an IOException, up to
 * HttpConfig.RETRY_COUNT extra attempts.
 */
package com.callerex.networkmodule.intercepter;

import android.support.annotation.NonNull;

import com.callerex.networkmodule.http.HttpConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器，请求失败时最多重试 RETRY_COUNT 次
 */
public class HttpRetryInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        int retry = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // Counts retries, not attempts: with RETRY_COUNT 2 the request runs at most three
                // times and the third failure is thrown.
                if (retry >= HttpConfig.RETRY_COUNT) {
                    throw e;
                }
                retry++;
            }
        }
    }
}
