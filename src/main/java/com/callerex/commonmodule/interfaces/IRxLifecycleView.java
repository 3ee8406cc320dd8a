package com.callerex.commonmodule.interfaces;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * 有 RxLifecycle 能力的 View（Activity or Fragment）
 */

public interface IRxLifecycleView {

    /**
     * 提供 bindToLifecycle 机制
     * @param <T> wont care
     * @return LifecycleTransformer
     */
    <T> LifecycleTransformer<T> bindToLifecycle();
}
