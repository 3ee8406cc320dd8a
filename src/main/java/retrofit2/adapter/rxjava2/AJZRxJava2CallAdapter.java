/*
 * Lets Retrofit return an Observable of the data type for a service method, reading the body as an
 * AJZResponse envelope and unwrapping it.
 */
package retrofit2.adapter.rxjava2;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

/**
 * RXJava 适配器
 */
public final class AJZRxJava2CallAdapter<T> implements CallAdapter<AJZResponse<T>, Observable<T>> {

    private final Type mResponseType;

    public AJZRxJava2CallAdapter(Type responseType) {
        // Retrofit converts bodies to this type, so a method declared for T is parsed as
        // AJZResponse<T>.
        this.mResponseType = new AJZResponseType(responseType);
    }

    @Override
    public Type responseType() {
        return mResponseType;
    }

    @Override
    public Observable<T> adapt(@NonNull Call<AJZResponse<T>> call) {
        // Run the call, take its body, then unwrap the envelope; subscribeOn moves the request
        // onto the io scheduler.
        Observable<Response<AJZResponse<T>>> responseObservable = new CallExecuteObservable<>(call);
        Observable<AJZResponse<T>> bodyObservable = new BodyObservable<>(responseObservable);
        Observable<T> observableData = new AJZObservable<>(bodyObservable);

        return observableData.subscribeOn(Schedulers.io());
    }
}
