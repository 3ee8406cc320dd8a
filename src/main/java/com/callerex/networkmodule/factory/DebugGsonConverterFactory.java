/*
 * Wraps Gson's Retrofit converters so every request and response body is logged at info level
 * before or after conversion. Both factory methods throw IllegalStateException unless the app is a
 * debug build, so using it in a release build fails as soon as Retrofit looks up a converter.
 */
package com.callerex.networkmodule.factory;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 包装 Gson 转换器,打印请求与响应的内容
 */
public class DebugGsonConverterFactory extends Converter.Factory {


    private static final String TAG = "DebugPrintConverterFact";
    /**
     * Gson delegate whose converters each wrapper calls to do the real conversion.
     */
    private GsonConverterFactory mGsonConverterFactory = GsonConverterFactory.create();

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The debug check runs on every converter lookup, not when the factory is built.
        assertInDebugMode();
        return new DebugGsonRequestBodyConverter<>(mGsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        assertInDebugMode();
        return new DebugGsonResponseBodyConverter<>(mGsonConverterFactory.responseBodyConverter(type, annotations, retrofit));
    }

    private void assertInDebugMode() {
        if (!AppUtils.isAppDebug()) {
            throw new IllegalStateException("can not use this converter factory in release mode");
        }
    }


    private static class DebugGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private final Converter<ResponseBody, T> mConverter;

        DebugGsonResponseBodyConverter(Converter<ResponseBody, T> converter) {
            this.mConverter = converter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // string() reads and closes the whole body, so a new body with the same content type
            // is built from the text for the Gson converter to read.
            String response = value.string();
            Log.i(TAG, "response: " + response);
            ResponseBody newBody = ResponseBody.create(value.contentType(), response);
            return mConverter.convert(newBody);
        }
    }

    private static class DebugGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

        private final Converter<T, RequestBody> mConverter;

        DebugGsonRequestBodyConverter(Converter<T, RequestBody> converter) {
            this.mConverter = converter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // The delegate builds the body first; logging reads a copy into a Buffer and the
            // original body is returned unchanged.
            RequestBody requestBody = mConverter.convert(value);
            MediaType mediaType = requestBody.contentType();
            String body = null;
            // Bodies of zero or unknown (-1) length are logged as null.
            if (requestBody.contentLength() > 0) {
                try {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    // Decoded as UTF-8 regardless of the media type's charset.
                    body = buffer.readUtf8();
                } catch (Exception e) {
                    // A failure while reading the copy is only logged; the request still proceeds.
                    Log.e(TAG, "request: ", e);
                }

            }
            // Logs as 'request: <media type>:<body>', e.g. 'request: application/json;
            // charset=UTF-8:{...}'.
            Log.i(TAG, "request: " + mediaType + ":" + body);
            return requestBody;
        }
    }
}
