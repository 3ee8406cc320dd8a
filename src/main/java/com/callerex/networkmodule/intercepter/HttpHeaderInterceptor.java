/*
 * Keeps a map of headers that addHeader and removeHeader change and copies it onto every outgoing
 * request; all three methods lock the interceptor itself, so edits and copying never overlap.
 */
package com.callerex.networkmodule.intercepter;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头拦截器，给每个请求加上自定义的请求头
 */
public class HttpHeaderInterceptor implements Interceptor {

    private final Map<String, String> mHeaders = new HashMap<>();

    public synchronized void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public synchronized void removeHeader(String key) {
        mHeaders.remove(key);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        synchronized (this) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                // header() replaces any value of the same name, so a stored header overrides one
                // the request already carried.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
