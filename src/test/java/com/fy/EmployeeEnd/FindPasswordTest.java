/*
 * Drives the forgotten-password flow with Robolectric activities against the shared test backend.
 * The login screen opens the find-password screen, an SMS code is requested, read back from the
 * server's record and entered, and the reset screen then sets a new password and returns to login.
 * Each screen is built from the intent the previous screen started, so extras pass along as they
 * do in the app. The first test changes the employee's password, checks the old one is refused and
 * the new one accepted, then restores the original. The second test walks every input refusal in
 * order.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fy.EmployeeEnd.ui.loginactivity.FindPswd_Activity;
import com.fy.EmployeeEnd.ui.loginactivity.Login_Activity;
import com.fy.EmployeeEnd.ui.loginactivity.Reset_Activity;

import core.library.com.Utils.Cacher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends BackendTest {

    @Test
    public void aFoundPasswordIsResetAndLogsIn() throws Exception {
        // The reset comes first so that PASSWORD is no longer valid for the login below.
        resetThroughLogin("654321");
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        type(login, R.id.et_pwd_phone, PHONE);
        type(login, R.id.pwdEdit, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The login reply is asynchronous, so the refusal toast is polled for rather than asserted
        // at once.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(PHONE, "654321");
        // Drops what the login cached, such as the JWTTOKEN entry, before going through the login
        // screen again.
        Cacher.clear();
        resetThroughLogin(PASSWORD); // gives E1 its password back
    }

    @Test
    public void findAndResetRefuseBadInput() throws Exception {
        ActivityController<FindPswd_Activity> finding = Robolectric.buildActivity(FindPswd_Activity.class).setup();
        FindPswd_Activity find = finding.get();
        // An empty phone number is refused on the spot, so the toast can be asserted without
        // waiting.
        find.findViewById(R.id.trysms_tv).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.new_editext_tellphone, "13911112222");
        find.findViewById(R.id.trysms_tv).performClick();
        // A number that is not the employee's own is only refused after a server round trip, and
        // the server records no SMS code for it.
        await(() -> "请用自己的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastSmsCode("13911112222"));
        type(find, R.id.new_editext_tellphone, "13800000002");
        TextView send = find.findViewById(R.id.trysms_tv);
        send.performClick();
        // The send button disables itself once the countdown starts, which marks that the code was
        // accepted.
        await(() -> !send.isEnabled());
        find.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.confirm_pwdEdit, "000000");
        find.findViewById(R.id.btn_next).performClick();
        // A wrong code is refused by the server and no next screen is started.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(find).getNextStartedActivity());

        // Opens the reset screen directly with a number and code that were never verified, to
        // check the server refuses the reset.
        Intent unchecked = new Intent().putExtra("tellphone", "13800000002").putExtra("captcha", "000000");
        Reset_Activity reset = Robolectric.buildActivity(Reset_Activity.class, unchecked).setup().get();
        reset.findViewById(R.id.complay_btn).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.new_editext_password, "654321");
        reset.findViewById(R.id.complay_btn).performClick();
        assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.confirm_pwdEdit, "654321");
        reset.findViewById(R.id.complay_btn).performClick();
        await(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));
        // Going back returns to login and finishes the reset screen and the find screen, even
        // though the find screen was built separately here.
        reset.findViewById(R.id.tv_back).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reset.isFinishing() && find.isFinishing());
        // Closed while counting down: the countdown stops with the screen.
        finding.pause().stop().destroy();
        // Runs 61 seconds of the main looper; a countdown still running after destroy would
        // re-enable the button when it ran out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(send.isEnabled());
    }

    private static void resetThroughLogin(String password) throws Exception {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        login.findViewById(R.id.find_password).performClick();
        FindPswd_Activity find = Robolectric.buildActivity(FindPswd_Activity.class, nextStarted(login)).setup().get();
        type(find, R.id.new_editext_tellphone, PHONE);
        TextView send = find.findViewById(R.id.trysms_tv);
        send.performClick();
        // Waits for the countdown text, which shows only after sending succeeded, so the server
        // has a code recorded for PHONE.
        await(() -> send.getText().toString().startsWith("重新发送(") && !send.isEnabled());
        type(find, R.id.confirm_pwdEdit, server.lastSmsCode(PHONE));
        find.findViewById(R.id.btn_next).performClick();
        Intent next = nextStarted(find);
        assertEquals(PHONE, next.getStringExtra("tellphone"));
        Reset_Activity reset = Robolectric.buildActivity(Reset_Activity.class, next).setup().get();
        type(reset, R.id.new_editext_password, password);
        type(reset, R.id.confirm_pwdEdit, password);
        reset.findViewById(R.id.complay_btn).performClick();
        assertEquals(Login_Activity.class.getName(), nextStarted(reset).getComponent().getClassName());
        // Finishing the flow closes all three screens, leaving only the newly started login
        // screen.
        assertTrue(reset.isFinishing() && find.isFinishing() && login.isFinishing());
    }
}
