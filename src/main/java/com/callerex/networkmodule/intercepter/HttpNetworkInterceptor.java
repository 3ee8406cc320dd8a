/*
 * Logs each request's method, URL and headers before passing it down the chain, then the response
 * code with the URL, each under its HttpConfig tag.
 */
package com.callerex.networkmodule.intercepter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.callerex.networkmodule.http.HttpConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络拦截器，打印请求与响应
 */
public class HttpNetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(HttpConfig.HTTP_REQUEST_TAG, request.method() + " " + request.url());
        Log.d(HttpConfig.HTTP_HEADER_TAG, request.headers().toString());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.e(HttpConfig.HTTP_ERROR_TAG, request.url().toString(), e);
            // The failure is logged with the URL and rethrown unchanged, so outer interceptors and
            // the caller still receive it.
            throw e;
        }
        Log.d(HttpConfig.HTTP_RESPONES_TAG, response.code() + " " + request.url());
        return response;
    }
}
