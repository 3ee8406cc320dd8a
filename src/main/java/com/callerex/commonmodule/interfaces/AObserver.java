package com.callerex.commonmodule.interfaces;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer 的空实现，只需重写用到的方法
 *
 * @param <T> 数据类型
 */
public abstract class AObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        //do nothing
    }

    @Override
    public void onNext(T t) {
        //do nothing
    }

    @Override
    public void onError(Throwable e) {
        //do nothing
    }

    @Override
    public void onComplete() {
        //do nothing
    }
}
