/*
 * Checks token renewal and the fallback to the login screen. setUp logs in by password, records
 * the authority through AJZApplicationManager, and then has the stub server expire tokens. A
 * business call must then succeed through relogin and leave a new token in preferences. When
 * relogin is refused, LoginActivity is started as a new task. A login.relogin broadcast sent while
 * a LoginActivity exists starts nothing.
 */
package com.callerex.queenannesrevenge.basic.login.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.SPUtils;
import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.basic.login.activity.LoginActivity;
import com.callerex.queenannesrevenge.basic.login.interfaces.APILogin;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.APIMyCourse;
import com.callerex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginBroadcastReceiverTest {

    private StubServer mServer;
    private Application mApp;

    @Before
    public void setUp() {
        mServer = TestServer.get();
        mApp = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager is one per JVM and keeps the context of the first test's application.
        ReflectionHelpers.setField(LocalBroadcastManager.getInstance(mApp), "mAppContext", mApp);
        AJZApplicationManager.loginSuccess(API.LOGIN.create(APILogin.class)
                .loginByPassword("13800000001", "123456").blockingFirst().getAuthority());
        // Tokens are expired after the login, so the first business call in each test meets an
        // expired token.
        mServer.expireTokens();
    }

    @Test
    public void expiredTokenIsRenewedByReloginAndTheCallRetried() {
        String token = AJZApplicationManager.getToken();
        // A full page of 10 courses shows the call was retried after renewal and succeeded, rather
        // than failing.
        APIMyCourse.MyCourse page = API.BUSINESS.create(APIMyCourse.class).requestMyCourseList(1, 10).blockingFirst();
        assertEquals(10, page.getMyCourseList().size());
        // The renewed token read from the preferences must differ from the expired one and be
        // non-empty.
        String renewed = SPUtils.getInstance("ajz_login_config").getString("TOKEN");
        assertNotEquals(token, renewed);
        assertTrue(renewed.length() > 0);
    }

    @Test
    public void failedReloginOpensLoginActivityUnlessOneIsOpen() {
        mServer.failNext("login/relogin", StubServer.CODE_RELOGIN_REFUSED);
        // onErrorReturnItem turns the refused call into an empty page, so blockingFirst returns
        // instead of throwing.
        API.BUSINESS.create(APIMyCourse.class).requestMyCourseList(1, 10).onErrorReturnItem(new APIMyCourse.MyCourse()).blockingFirst();
        TestServer.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // An activity started from an application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // other receivers of earlier tests' applications may have opened it too
        }

        // create() alone leaves a LoginActivity in existence, which is the case in which the
        // broadcast below must start nothing.
        Robolectric.buildActivity(LoginActivity.class).create();
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(new Intent("login.relogin"));
        // Runs delivery of the local broadcast on the main looper before checking that no activity
        // was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
