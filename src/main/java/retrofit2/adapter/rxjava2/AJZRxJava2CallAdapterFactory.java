/*
 * Retrofit call adapter factory that claims only service methods whose raw return type is
 * Observable. It hands AJZRxJava2CallAdapter the type argument inside that Observable.
 */
package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 把返回 Observable<T> 的服务方法交给 AJZRxJava2CallAdapter
 */
public final class AJZRxJava2CallAdapterFactory extends CallAdapter.Factory {

    public static AJZRxJava2CallAdapterFactory create() {
        return new AJZRxJava2CallAdapterFactory();
    }

    private AJZRxJava2CallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try its next factory for any other return type.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        // The cast needs a parameterized return type, so a raw Observable fails here with
        // ClassCastException. Example: for Observable<User> the adapter receives User.
        return new AJZRxJava2CallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }
}
