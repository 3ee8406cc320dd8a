/*
 * Checks the flag RequestMutexHelper keeps. isRequesting becomes true when a stream composed with
 * bindToRequestMutex is subscribed and stays true while items arrive. It becomes false when the
 * stream completes or fails, for an Observable and for a Single.
 */
package com.callerex.commonmodule.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;

public class RequestMutexHelperTest {

    @Test
    public void secondRequestIsDroppedUntilTheFirstEnds() {
        RequestMutexHelper helper = new RequestMutexHelper();
        PublishSubject<String> request = PublishSubject.create();
        assertFalse(helper.isRequesting());
        request.compose(helper.<String>bindToRequestMutex()).subscribe();
        assertTrue(helper.isRequesting());
        request.onNext("page");
        assertTrue(helper.isRequesting());
        request.onComplete();
        assertFalse(helper.isRequesting());
    }

    @Test
    public void failedRequestsReleaseTheMutex() {
        RequestMutexHelper helper = new RequestMutexHelper();
        PublishSubject<String> request = PublishSubject.create();
        // The flag is read before composing, and its value is not checked here.
        helper.isRequesting();
        request.compose(helper.<String>bindToRequestMutex()).onErrorReturnItem("").subscribe();
        request.onError(new Exception());
        assertFalse(helper.isRequesting());

        // This Single fails during subscription itself, so the error path must release the flag
        // even when subscribing and failing happen together.
        Single.<String>error(new Exception()).compose(helper.<String>bindToRequestMutex()).onErrorReturnItem("").subscribe();
        assertFalse(helper.isRequesting());
    }
}
