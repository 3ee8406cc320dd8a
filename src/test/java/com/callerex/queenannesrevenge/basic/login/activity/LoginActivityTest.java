/*
 * Drives LoginActivity against the stub server. An unregistered mobile brings a toast and keeps
 * submit disabled. A registered mobile with a six-character password enables submit. A wrong
 * password clears and re-enables the form, while the right one finishes the activity, starts
 * MyCourseActivity and stores mobile and token in the ajz_login_config preferences. The second
 * test follows the code-login link to LoginPhoneCheckedLoginActivity and comes back with the back
 * key.
 */
package com.callerex.queenannesrevenge.basic.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Starts the shared stub server on first use. Every later call returns the same instance.
        TestServer.get();
    }

    @Test
    public void passwordLoginChecksMobileAndPasswordThenOpensCourses() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.et_username_et);
        EditText password = activity.findViewById(R.id.et_password_et);
        View submit = activity.findViewById(R.id.rl_submit_container);

        mobile.setText("13900000000");
        password.setText("123456");
        // The registration check is a server request made after the mobile is typed, so its toast
        // arrives asynchronously.
        TestServer.waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isEnabled());

        mobile.setText("13800000001");
        password.setText("123457");
        TestServer.waitUntil(submit::isEnabled);
        // Five characters disable submit at once. The assertion runs without waiting, so this
        // check needs no server answer.
        password.setText("12345");
        assertFalse(submit.isEnabled());

        password.setText("123457");
        ShadowToast.reset();
        submit.performClick();
        // While the request runs, the inputs are disabled and the loading image is shown. The
        // mobile field turning enabled again marks the end of the request.
        assertFalse(mobile.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_submit_loading).getVisibility());
        TestServer.waitUntil(mobile::isEnabled);
        // The rejected password produces some toast, but its text is not fixed here.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", password.getText().toString());
        assertTrue(password.isEnabled());

        password.setText("123456");
        submit.performClick();
        TestServer.waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCourseActivity.class.getName(), next.getComponent().getClassName());
        // The preferences file and keys where a successful login stores the mobile and a non-empty
        // token.
        SPUtils sp = SPUtils.getInstance("ajz_login_config");
        assertEquals("13800000001", sp.getString("MOBILE"));
        assertFalse(sp.getString("TOKEN").isEmpty());
    }

    @Test
    public void codeLinkAndBackSwitchBetweenTheTwoLoginScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link finishes the password screen and starts the code screen, and onBackPressed
        // there does the reverse.
        login.findViewById(R.id.tv_verification_code_login).performClick();
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginPhoneCheckedLoginActivity.class.getName(), next.getComponent().getClassName());

        LoginPhoneCheckedLoginActivity checked =
                Robolectric.buildActivity(LoginPhoneCheckedLoginActivity.class, next).setup().get();
        checked.onBackPressed();
        assertTrue(checked.isFinishing());
        next = shadowOf(checked).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
