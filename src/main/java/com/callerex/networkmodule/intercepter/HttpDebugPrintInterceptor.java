/*
 * Passes each request to the next interceptor unchanged and returns the downstream response as is,
 * without reading or logging anything.
 */
package com.callerex.networkmodule.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDebugPrintInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }

}
