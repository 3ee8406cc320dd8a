/*
 * Exercises API.LOGIN against the stub server. A code-0 answer reaches the subscriber as its data
 * object. A non-zero code becomes an AJZAPIException that carries the code and a string-resource
 * message: the 403 resource for 403, the default one for an unmapped code such as 7. A header
 * added to API.LOGIN is sent until it is removed. assertApiError is public because
 * RetrofitManagerTest reuses it.
 */
package com.callerex.networkmodule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.callerex.networkmodule.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.basic.login.interfaces.APILogin;
import com.callerex.stubserver.StubServer;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.adapter.rxjava2.AJZAPIException;

@RunWith(RobolectricTestRunner.class)
public class APITest {

    private static APILogin login() {
        return API.LOGIN.create(APILogin.class);
    }

    /** Waits for the error of a request and checks its code and the message of the given string. */
    public static void assertApiError(Observable<?> request, int code, int message) {
        // test() subscribes immediately. The 30 s wait bounds the round trip, and assertTrue fails
        // if the request neither errors nor completes in that time.
        TestObserver<?> observer = request.test();
        assertTrue(observer.awaitTerminalEvent(30, TimeUnit.SECONDS));
        observer.assertError(AJZAPIException.class);
        // assertError has already checked that the single error is of this type, so index 0 exists
        // and the cast holds.
        AJZAPIException e = (AJZAPIException) observer.errors().get(0);
        assertEquals(code, e.getCode());
        assertEquals(Utils.getApp().getString(message), e.getMessage());
    }

    @Test
    public void successAnswerReachesSubscriberUnwrapped() {
        TestServer.get();
        assertTrue(login().checkRegister("13800000001").blockingFirst().isRegister());
    }

    @Test
    public void nonZeroCodeBecomesApiExceptionWithItsMessage() {
        StubServer server = TestServer.get();
        // failNext makes the stub answer the next request to that path with the given code. Code 7
        // has no resource of its own, so the default message is expected.
        server.failNext("login/checkregister", 403);
        assertApiError(login().checkRegister("13800000001"), 403, R.string.API_CODE_403);
        server.failNext("login/checkregister", 7);
        assertApiError(login().checkRegister("13800000001"), 7, R.string.API_CODE_DEFAULT);
    }

    @Test
    public void addedHeadersGoOutAndRemovedOnesDoNot() {
        TestServer.get();
        String token = login().loginByPassword("13800000001", "123456").blockingFirst().getAuthority().getToken();
        API.LOGIN.addHeader("token", token);
        assertNotNull(login().loginByToken("13800000001").blockingFirst().getAuthority().getToken());
        // Without the token header, loginByToken must come back as an error rather than a login.
        API.LOGIN.removeHeader("token");
        TestObserver<?> observer = login().loginByToken("13800000001").test();
        assertTrue(observer.awaitTerminalEvent(30, TimeUnit.SECONDS));
        observer.assertError(AJZAPIException.class);
    }
}
