/*
 * Unwraps each AJZResponse envelope into its data for a downstream observer, turning a nonzero
 * code into an AJZAPIException. Instances act both as the Observable returned to callers and as
 * the upstream's observer; subscribeActual builds the second kind. Every error is mapped to an
 * AJZAPIException whose message comes from the app's string resources, and a terminated flag lets
 * at most one terminal event reach the downstream.
 */
package retrofit2.adapter.rxjava2;

import android.accounts.NetworkErrorException;
import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络协议处理封装
 */
public final class AJZObservable<T> extends Observable<T> implements Observer<AJZResponse<T>> {

    private static final String HTTP_ERROR_TAG = "HTTP-请求错误 :";
    private static final String HTTP_RESPONES_TAG = "HTTP-响应数据 :";

    private static final String LITECIRCLE_TAG = "ALC";

    private final Observable<AJZResponse<T>> mObservable;
    /**
     * Null on the instance handed to callers; set only on instances made in subscribeActual, which
     * are the ones receiving upstream events.
     */
    private Observer<? super T> mObserver;
    /**
     * Set once a terminal event has gone downstream; later terminal events never reach the
     * observer.
     */
    private boolean mTerminated;

    AJZObservable(Observable<AJZResponse<T>> observable) {
        this.mObservable = observable;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // Each subscription has an instance of its own as the upstream's observer, so its observer
        // and terminated flag are not shared with another subscription.
        AJZObservable<T> parent = new AJZObservable<>(mObservable);
        parent.mObserver = observer;
        mObservable.subscribe(parent);
    }


    @Override
    public void onSubscribe(Disposable d) {
        mObserver.onSubscribe(d);
    }

    @Override
    public void onNext(AJZResponse<T> response) {
        // Code 0 means success and the payload goes downstream; any other code, e.g. 403, becomes
        // an AJZAPIException with the API_CODE_403 message.
        int code = response.getCode();
        if (code == 0) {
            try {
                mObserver.onNext(response.getData());
            } catch (Exception e) {
                // A throw from the downstream's onNext ends the stream and, not being an
                // AJZAPIException, reaches the observer as code -1.
                onError(e);
            }
        } else {
            onError(new AJZAPIException(code, getCodeMessage(code)));
        }
    }

    @Override
    public void onComplete() {
        if (!mTerminated) {
            mTerminated = true;
            try {
                mObserver.onComplete();
            } catch (Exception e) {
                // mTerminated is already true, so this failure goes to the plugin handler, not the
                // observer.
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Throwable throwable;
        String msg;
        // Network failures map to NET_ERROR_CODE, an AJZAPIException keeps its code, and anything
        // else becomes -1.
        if (e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException
                || e instanceof NetworkErrorException) {
            msg = getCodeMessage(ErrorCodeStatic.NET_ERROR_CODE);
            throwable = new AJZAPIException(ErrorCodeStatic.NET_ERROR_CODE, msg);
        } else if (e instanceof AJZAPIException){
            throwable = e;
        } else {
            msg = getCodeMessage(-1);
            throwable = new AJZAPIException(-1, msg);
        }

        if (!mTerminated) {
            mTerminated = true;
            try {
                mObserver.onError(throwable);
            } catch (Exception inner) {

                // mTerminated is already set, so this nested call takes the else branch and
                // reports both errors globally.
                onError(new CompositeException(e, inner));
            }
        } else {
            // After termination the raw error, not the mapped one, is rethrown if fatal or else
            // passed to the global RxJava handler.
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
        }
    }

    private static String getCodeMessage(int code) {
        Resources resources = Utils.getApp().getResources();
        String packageName = Utils.getApp().getPackageName();
        // The resource name comes from the code, e.g. -1 gives API_CODE_-1; getIdentifier returns
        // 0 when no such string exists, selecting the default message.
        int identifier = resources.getIdentifier("API_CODE_" + code, "string", packageName);
        String message;
        if (identifier != 0) {
            message = Utils.getApp().getString(identifier);
        } else {
            message = Utils.getApp().getString(com.callerex.networkmodule.R.string.API_CODE_DEFAULT);
        }
        return message;

    }
}
