/*
 * Adds a stored set of default query parameters to every GET request before it continues down the
 * OkHttp chain; other methods pass through unchanged. The parameters live in one map that
 * addParameter and removeParameter edit between requests.
 */
package com.callerex.networkmodule.intercepter;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDefaultParameterInterceptor implements Interceptor {

    private static final String LITECIRCLE_TAG = "ALC_CHCHE";

    private Map<String, String> mParameters = new HashMap<>();

    public void addParameter(String parameter, String value) {
        mParameters.put(parameter, value);
    }

    public void removeParameter(String parameter) {
        mParameters.remove(parameter);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // With an empty map, or any method other than GET (POST just breaks out of the switch),
        // the original request proceeds unchanged.
        if (mParameters.size() > 0) {
            switch (request.method()) {
                case "GET":
                    // new url
                    HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
                    for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
                        // addQueryParameter appends rather than replaces, so a GET to /a?x=1 with
                        // a default x=2 becomes /a?x=1&x=2.
                        httpUrlBuilder.addQueryParameter(parameter.getKey(), parameter.getValue());
                    }
                    HttpUrl httpUrl = httpUrlBuilder.build();

                    // new request
                    Request newRequest = request.newBuilder().url(httpUrl).build();

                    return chain.proceed(newRequest);
                case "POST":
                    break;
            }
        }
        return chain.proceed(request);
    }
}
