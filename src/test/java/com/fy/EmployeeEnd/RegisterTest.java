/*
 * Walks through registration under Robolectric against the test backend. The login screen's
 * register link leads to the service agreement, then to the phone, code and password form, then to
 * the profile-completion form. Each screen is built from the Intent the previous one started. The
 * first test follows the full path and checks every validation toast of the profile form on the
 * way. The second covers refusals on the agreement and register screens, the loading dialogs
 * around sending the SMS code, and the resend countdown. The helpers wait for list rows, assert
 * the toast a refused click raises, and run picture picks that must carry a given request code.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fy.EmployeeEnd.ui.loginactivity.*;

import core.library.com.base.BaseDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends BackendTest {

    @Test
    public void registerFromTheAgreementToTheSuccessDialog() throws Exception {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // The agreement screen is built from the Intent the register link started, not from a
        // fresh one.
        ServiceAgree_Activity agree = Robolectric.buildActivity(ServiceAgree_Activity.class, nextStarted(login)).setup().get();
        WebView web = agree.findViewById(R.id.web_view_);
        // The agreement text is loaded into the WebView as data; once it arrives it must contain
        // the agreement title.
        await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("员工服务协议"));
        // Only this exact text lets the jump button go on (see the second test).
        type(agree, R.id.content_tv, "同意");
        agree.findViewById(R.id.jump_btn).performClick();

        Register_Activity reg = Robolectric.buildActivity(Register_Activity.class, nextStarted(agree)).setup().get();
        // The send button is a TextView: its text turns into a "重新发送(" countdown and it stays
        // disabled meanwhile.
        TextView send = reg.findViewById(R.id.find_password);
        type(reg, R.id.phone_edt, "13900000009");
        send.performClick();
        await(() -> send.getText().toString().startsWith("重新发送("));
        assertFalse(send.isEnabled());
        assertEquals("短信验证码已发送,请注意查收!", ShadowToast.getTextOfLatestToast());
        // The code the test server recorded for this number is the one typed in.
        type(reg, R.id.captcha_edit, server.lastSmsCode("13900000009"));
        type(reg, R.id.new_editext_password, "abc123");
        type(reg, R.id.confirm_pwdEdit, "abc123");
        reg.findViewById(R.id.btn_login_next).performClick();

        PerfectInfor_Activity info = Robolectric.buildActivity(PerfectInfor_Activity.class, nextStarted(reg)).setup().get();
        RecyclerView abilities = info.findViewById(R.id.list_data);
        // Waiting for the fifth ability row ensures the ability list has loaded before the
        // validation checks begin.
        row(abilities, 4);
        // Each refused click submits with the next required field still missing, so these steps
        // follow the order in which the form validates.
        refused(info, "姓名不能为空");
        type(info, R.id.reallyName, "赵新");
        refused(info, "年龄不能为空");
        type(info, R.id.birthday_edi, "30");
        refused(info, "请选择学历");
        // The dictionary fetch fails once with 503; the following click then opens the choice
        // dialog normally.
        failing(info, R.id.xueli_tv, "getDictList", 503, ""); // a failed dictionary closes its loading
        info.findViewById(R.id.xueli_tv).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog as shown selects 本科. Idling the looper lets the label update
        // before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本科", ((TextView) info.findViewById(R.id.xueli_tv)).getText().toString());
        refused(info, "请输入工作年限");
        type(info, R.id.workingEmploymentDate, "5");
        refused(info, "工作能力不能为空");
        // Rows 0 and 2 are ticked; row 1 must stay unticked, so each row toggles only itself.
        row(abilities, 0).performClick();
        row(abilities, 2).performClick();
        assertTrue(((CheckBox) row(abilities, 2).findViewById(R.id.checkbox_tv)).isChecked());
        assertFalse(((CheckBox) row(abilities, 1).findViewById(R.id.checkbox_tv)).isChecked());
        refused(info, "请输入自我评价");
        type(info, R.id.selfEvaluation, "做事认真");
        refused(info, "请上传身份证正反面两张");
        // Request codes: 21 for the card front and its replacement, 22 back, 23 certificate, 24
        // other pictures, 25 work-list image.
        pick(info, info.findViewById(R.id.add_card_image), 21);
        pick(info, info.findViewById(R.id.add_car_iamgeBacl), 22);
        pick(info, info.findViewById(R.id.xiugai_card_iamge), 21);
        refused(info, "请上传电工证书");
        pick(info, info.findViewById(R.id.Add_certificate), 23);
        pick(info, info.findViewById(R.id.add_other_image), 24);
        pick(info, row(info.findViewById(R.id.other_list), 1).findViewById(R.id.add_selectdata_tv), 24);
        // Replacing the first work-list picture leaves the work list as the returned path followed
        // by the 添加 entry.
        String replaced = pick(info, row(info.findViewById(R.id.work_list), 0).findViewById(R.id.certificate_Image), 25);
        assertEquals(Arrays.asList(replaced, "添加"), info.getWorkimage());
        assertEquals(3, info.getOtherimage().size());
        // A refused upload and a failed profile post each close the loading; the profile can be sent again.
        failing(info, R.id.submit_button, "upload", 200, "{\"code\":500,\"message\":\"上传失败\"}");
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        failing(info, R.id.submit_button, "completeInfomation", 503, "");

        // The third submit succeeds, and the success dialog is a BaseDialog.
        info.findViewById(R.id.submit_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("我公司将在10个工作日内进行审核", ((TextView) done.findViewById(R.id.successfulText)).getText().toString());
        // Closing the dialog must finish the profile, register and agreement screens together.
        done.findViewById(R.id.clos_image).performClick();
        assertTrue(info.isFinishing() && reg.isFinishing() && agree.isFinishing());
        // The server now holds the profile: the new account is under review.
        Login_Activity again = Robolectric.buildActivity(Login_Activity.class).setup().get();
        type(again, R.id.et_pwd_phone, "13900000009");
        type(again, R.id.pwdEdit, "abc123");
        again.findViewById(R.id.btn_login).performClick();
        // The login is refused with the under-review toast.
        await(() -> "账号正在审核中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreementAndRegisterRefuseBadInput() throws Exception {
        // The controller is kept so the agreement screen can be destroyed at the end of the test.
        ActivityController<ServiceAgree_Activity> agreeing = Robolectric.buildActivity(ServiceAgree_Activity.class).setup();
        ServiceAgree_Activity agree = agreeing.get();
        // Empty text, then wrong text, are each refused, and no next screen starts.
        agree.findViewById(R.id.jump_btn).performClick();
        assertEquals("请输入同意字样", ShadowToast.getTextOfLatestToast());
        type(agree, R.id.content_tv, "不同意");
        agree.findViewById(R.id.jump_btn).performClick();
        assertEquals("输入字体有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(agree).getNextStartedActivity());
        // Refusing the agreement closes the screen.
        agree.findViewById(R.id.jujue_tv).performClick();
        assertTrue(agree.isFinishing());

        Register_Activity reg = Robolectric.buildActivity(Register_Activity.class).setup().get();
        TextView send = reg.findViewById(R.id.find_password);
        send.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_edt, PHONE);
        send.performClick();
        // A registered number is refused with no code sent, and the button stays enabled so
        // another number can be tried.
        await(() -> "手机号已经存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastSmsCode(PHONE));
        assertTrue(send.isEnabled());
        type(reg, R.id.phone_edt, "13900000010");
        // Each further field left empty is refused in order by the next button.
        refusedNext(reg, "验证码不能为空");
        type(reg, R.id.captcha_edit, "000000");
        refusedNext(reg, "密码不能为空");
        type(reg, R.id.new_editext_password, "abc123");
        refusedNext(reg, "确认密码不能为空");
        type(reg, R.id.confirm_pwdEdit, "abc124");
        reg.findViewById(R.id.btn_login_next).performClick();
        // The mismatch toast is awaited rather than asserted at once, and no screen may start.
        await(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reg).getNextStartedActivity());
        // The number check's loading gives way to the code's, which stays up until the code is sent.
        server.answerNext("sendSms", new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody("{\"code\":200,\"message\":\"发送成功\"}"));
        send.performClick();
        // The dialog shown right after the click is the number check's. Once it hides, the newest
        // dialog, the code's, must be showing.
        Dialog checking = ShadowDialog.getLatestDialog();
        await(() -> !checking.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The resend countdown runs out after 60 s and offers the button again.
        await(() -> !send.isEnabled());
        // By the time the button disables, the code has been sent and its dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 61 s ensures the 60 s countdown has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        // Closed while counting down: the countdown stops, and neither screen is held any longer.
        ActivityController<Register_Activity> closing = Robolectric.buildActivity(Register_Activity.class).setup();
        TextView resend = closing.get().findViewById(R.id.find_password);
        type(closing.get(), R.id.phone_edt, "13900000011");
        resend.performClick();
        await(() -> !resend.isEnabled());
        closing.pause().stop().destroy();
        agreeing.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(resend.isEnabled());
        // Both screens keep a static instance in their Companion, and destroying them must clear
        // it.
        assertNull(Register_Activity.Companion.getInstance());
        assertNull(ServiceAgree_Activity.Companion.getInstance());
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // The position has a view holder only once it is laid out; before that the lookup returns
        // null.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void refused(PerfectInfor_Activity info, String message) {
        // The toast is asserted right after the click, so each such refusal must raise it within
        // the click.
        info.findViewById(R.id.submit_button).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void refusedNext(Register_Activity reg, String message) {
        reg.findViewById(R.id.btn_login_next).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static String pick(Activity a, View button, int requestCode) throws Exception {
        Thread.sleep(510); // BaseActivity drops clicks within 500 ms of the last one
        button.performClick();
        // The picker must have been started for a result with the expected request code.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        String path = pickPicture(a, started.intent);
        // Idling lets the picked result reach the screen before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }
}
