/*
 * Takes LoginPhoneCheckedLoginActivity through an SMS-code login against the stub server. Asking
 * for a code with no mobile only shows a toast and leaves the button as it was. Asking for one
 * with a valid mobile makes the server issue a new code and starts a countdown on the button.
 * Entering the server's code and submitting finishes the activity and starts MyCourseActivity.
 */
package com.callerex.queenannesrevenge.basic.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivity;
import com.callerex.stubserver.StubServer;

import java.time.Duration;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPhoneCheckedLoginActivityTest {

    @Test
    public void smsCodeLoginCountsDownAndLogsInWithTheServersCode() {
        StubServer server = TestServer.get();
        LoginPhoneCheckedLoginActivity activity =
                Robolectric.buildActivity(LoginPhoneCheckedLoginActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.et_username_et);
        EditText code = activity.findViewById(R.id.et_password_et);
        TextView codeButton = activity.findViewById(R.id.tv_phone_checked);

        codeButton.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        // The code held before the request, so the wait below can tell when the server has issued
        // a new one. Objects.equals accepts either value being null.
        String lastCode = server.verificationCode("13800000002");
        mobile.setText("13800000002");
        TestServer.waitUntil(codeButton::isEnabled);
        codeButton.performClick();
        TestServer.waitUntil(() -> !Objects.equals(lastCode, server.verificationCode("13800000002")));
        // Moves the main looper's clock forward 20 s without real waiting. A label showing 40
        // seconds left after 20 means the countdown began at 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("40秒后重新获取", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        // Another 41 s, 61 in all, passes the end of the countdown, so the button is enabled again
        // with the retry label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("重新获取", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        // The code is read back from the server rather than predicted.
        code.setText(server.verificationCode("13800000002"));
        activity.findViewById(R.id.rl_submit_container).performClick();
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(MyCourseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
