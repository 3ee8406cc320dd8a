/*
 * Guards against duplicate requests with one boolean flag. isRequesting both tests and sets the
 * flag. The transformer from bindToRequestMutex clears it when the composed Observable completes
 * or errors, or when the Single succeeds or errors. Callers check isRequesting before starting and
 * compose the transformer into the request chain so the flag resets when the request ends. Every
 * transformer made by one helper shares that helper's flag, since RequestMutexTransformer is an
 * inner class.
 */
package com.callerex.commonmodule.helper;

import com.callerex.commonmodule.interfaces.AObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Consumer;

/**
 * RequestMutexTransformer工具类，在请求开始时调用
 * <pre>
 *     // if (mRequestMutexHelper.isRequesting()) {
 *     //     return;
 *     // }
 *
 *     // 请求成功或失败, 恢复请求
 *
 *     .compose(mRequestMutexHelper.bindToRequestMutex())
 * </pre>
 */

public class RequestMutexHelper {

    /**
     * Becomes true when isRequesting returns false, and stays true until a bound stream reaches a
     * terminal signal.
     */
    private boolean mIsRequesting;

    /**
     * 查询是否正在请求，若未在请求则标记为正在请求
     *
     * @return true:正在请求
     */
    public boolean isRequesting() {
        // Test-and-set: the first caller gets false and claims the flag, and later callers get
        // true until the stream clears it.
        if (mIsRequesting) {
            return true;
        } else {
            this.mIsRequesting = true;
            return false;
        }
    }

    /**
     * @param <T> base data type
     * @return RequestMutexTransformer
     */
    public <T> RequestMutexTransformer<T> bindToRequestMutex() {
        return new RequestMutexTransformer<>();
    }

    /**
     * 重复请求限制的对象
     *
     * @param <T> base data type
     */
    public class RequestMutexTransformer<T> implements ObservableTransformer<T, T>, SingleTransformer<T, T> {

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // doOnEach passes every signal to this observer, and the flag is reset on completion
            // or error.
            return upstream.doOnEach(new AObserver<T>() {
                @Override
                public void onComplete() {
                    mIsRequesting = false;
                }

                @Override
                public void onError(Throwable e) {
                    mIsRequesting = false;
                }
            });
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            // A Single ends with either success or error, so both callbacks reset the flag.
            return upstream.doOnSuccess(new Consumer<T>() {
                @Override
                public void accept(T t) throws Exception {
                    mIsRequesting = false;
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    mIsRequesting = false;
                }
            });
        }
    }
}
