/*
 * Drives the employee's mine tab under Robolectric against the test backend. A logged-in
 * MainActivity is built and the mine tab clicked, and the profile, phone-change and
 * password-change screens are opened from it by following each started Intent. minePage sets the
 * shared main field, which open and the tests then use as the starting activity. click resets the
 * toast shadow first, so each assertion sees only the toast its own click raised. The phone and
 * password tests change the value back at the end, so the account finishes as it started.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.minefragment.activity.*;
import com.fy.userside.model.CenterInfoModel;
import com.fy.userside.rul.HttpUrl;

import core.library.com.http.*;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends BackendTest {

    /**
     * Set by every minePage call and read afterwards as the screen to start activities from, so
     * each test must call minePage before using it.
     */
    private static MainActivity main;

    /** The mine page (the home page holds views with the same ids). */
    private static View minePage() throws Exception {
        // The page is reached through the parent of the mailbox icon because the home page reuses
        // the same ids, so a plain findViewById on the activity could return a view from the wrong
        // page.
        main = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        View[] page = new View[1];
        // The one-element array lets the lambda hand the found page out. The wait ends only once
        // the name field has text, meaning the employee data has arrived and not just the layout.
        await(() -> main.findViewById(R.id.mymailbox_icon) != null
                && text(page[0] = (View) main.findViewById(R.id.mymailbox_icon).getParent(), R.id.reallyName).length() > 0);
        return page[0];
    }

    /**
     * Joins the texts of the given views with "|" so one assertEquals checks several fields. For
     * example, name and phone give "王建国|" followed by PHONE. Each id must name a TextView under
     * root, or the cast or lookup fails.
     */
    private static String text(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return b.toString();
    }

    /**
     * Same lookup, searched over the whole window of the activity.
     */
    private static String text(Activity a, int... ids) { return text(a.getWindow().getDecorView(), ids); }

    /**
     * Takes the Intent the click started from `from`, checks that it targets cls, and builds the
     * new screen from that same Intent, so any extras it carries reach the screen.
     */
    private static <T extends Activity> T open(Activity from, View clicked, Class<T> cls) throws Exception {
        clicked.performClick();
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Resetting first stops a toast left by an earlier step from satisfying the wait; any new
     * toast ends the wait and its text must match.
     */
    private static void click(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The captcha button turning disabled shows the code was sent and the countdown began. Only
     * then does the server hold the code that gets typed. A successful change must finish the
     * screen.
     */
    private static void changePhone(Activity change, String phone) throws Exception {
        type(change, R.id.phone_tv, phone);
        change.findViewById(R.id.get_captcha).performClick();
        await(() -> !change.findViewById(R.id.get_captcha).isEnabled());
        type(change, R.id.et_captcha, server.lastSmsCode(phone));
        click(change, R.id.btn_login_next, "手机号修改成功");
        assertTrue(change.isFinishing());
    }

    /**
     * The new and repeated fields get the same value, so only the old password can be refused.
     */
    private static void changePassword(Activity pw, String old, String pass, String toast) throws Exception {
        type(pw, R.id.passwordOld, old);
        type(pw, R.id.password, pass);
        type(pw, R.id.passwordReapeate, pass);
        click(pw, R.id.btn_save, toast);
    }

    @Test
    public void minePageAndProfileShowTheEmployeeAndANewAvatarIsSaved() throws Exception {
        View mine = minePage();
        // The page header shows the name, phone, station and post in this order.
        assertEquals("王建国|" + PHONE + "|城东维修站|维修工",
                text(mine, R.id.reallyName, R.id.telephone_tv, R.id.fiyoungSysCompanyName, R.id.positionStatusText));

        PersonalInfor_Activity info = open(main, mine.findViewById(R.id.Personalinformation), PersonalInfor_Activity.class);
        await(() -> text(info, R.id.reallyName_tv).length() > 0);
        // Age and years of work are computed from the current year so the assertion holds in any
        // year. For example, in 2030 a birth year of 1988 gives 42 and work since 2012 gives 18年.
        int year = LocalDate.now().getYear();
        assertEquals("王建国|" + PHONE + "|" + (year - 1988) + "|大专|" + (year - 2012) + "年|强电、弱电、空调|从业十余年，熟悉小区强弱电与空调维修。",
                text(info, R.id.reallyName_tv, R.id.tellphone, R.id.age_tv, R.id.educationStautsText,
                        R.id.workingExperience, R.id.workAbilityStatusTexts_tv, R.id.selfEvaluation_tv));
        // A male employee shows only the male button, checked, and the female button is hidden.
        assertTrue(((RadioButton) info.findViewById(R.id.rb_male)).isChecked());
        assertEquals(View.GONE, info.findViewById(R.id.rb_female).getVisibility());
        RecyclerView idCards = info.findViewById(R.id.shengfen_list);
        // Two ID-card pictures must load before the click.
        await(() -> idCards.getChildCount() == 2);
        idCards.getAdapter().notifyDataSetChanged();
        WorkOrderTest.laidOut(idCards); // the rows are bound again
        // Clicking the second card opens the viewer with both pictures and start position 1.
        idCards.getChildAt(1).performClick();
        Intent look = nextStarted(info);
        assertEquals(2, ((List<?>) look.getSerializableExtra("images")).size());
        assertEquals(1, look.getIntExtra("pos", -1));
        assertEquals(1, ((RecyclerView) info.findViewById(R.id.electricianImages)).getChildCount());
        assertEquals(0, ((RecyclerView) info.findViewById(R.id.otherList_list)).getChildCount());

        // Replacing the avatar starts a picker. pickPicture answers it, and the success toast
        // marks the save.
        info.findViewById(R.id.replace_heard_tv).performClick();
        Intent pick = nextStarted(info);
        ShadowToast.reset();
        pickPicture(info, pick);
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        CenterInfoModel[] now = new CenterInfoModel[1];
        // Reads the profile back through the app's own HTTP client, so the check covers what the
        // server stored rather than what the screen shows. The avatar id must no longer be F1.
        HttpRequst.getInstance().go(HttpUrl.INSTANCE.getCenterInfo(), new HttpResponse<CenterInfoModel>() {
            @Override public void onResponse(CenterInfoModel data) { now[0] = data; }
        });
        await(() -> now[0] != null);
        assertNotEquals("F1", now[0].getResult().getData().getEmployeeImages().getId());

        // With the profile not loaded, there is no old avatar to replace: the new one is still saved.
        settle();
        // The next centerInfo call answers code 500, so the rebuilt screen shows that message and
        // holds no profile; replacing the avatar must still succeed.
        answerNext("centerInfo", 200, "{\"code\":500,\"message\":\"服务器繁忙\"}");
        PersonalInfor_Activity bare = Robolectric.buildActivity(PersonalInfor_Activity.class, info.getIntent()).setup().get();
        await(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        bare.findViewById(R.id.replace_heard_tv).performClick();
        pickPicture(bare, nextStarted(bare));
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePhoneRefusesEmptyOrRegisteredNumbersAndAWrongCodeThenChangesIt() throws Exception {
        minePage().findViewById(R.id.Personalinformation).performClick();
        Intent toInfo = nextStarted(main);
        // The profile screen is built by hand so the same Intent, toInfo, can rebuild it later and
        // show the changed number.
        Activity info = Robolectric.buildActivity(PersonalInfor_Activity.class, toInfo).setup().get();
        ChangePhoneOneActivity change = open(info, info.findViewById(R.id.chang_phone), ChangePhoneOneActivity.class);
        // With the number empty, both sending the code and going on are refused with the same
        // toast.
        click(change, R.id.get_captcha, "请手机号");
        click(change, R.id.btn_login_next, "请手机号");
        type(change, R.id.phone_tv, "13800000002");
        // A registered number is refused before any SMS is sent, so the server records no code for
        // it.
        click(change, R.id.get_captcha, "手机号已经存在");
        assertNull(server.lastSmsCode("13800000002"));
        click(change, R.id.btn_login_next, "请输入验证码");
        type(change, R.id.phone_tv, "13900000013");
        type(change, R.id.et_captcha, "000000");
        // A wrong code is refused and the screen stays open.
        click(change, R.id.btn_login_next, "验证码错误");
        assertFalse(change.isFinishing());
        // A reply without the registration flag counts as a new number.
        answerNext("judgeTelephone", 200, "{\"code\":200,\"message\":\"查询成功\",\"result\":{\"data\":{}}}");
        changePhone(change, "13900000013");

        // A fresh screen from the same Intent reloads the profile, which must now show the new
        // number.
        Activity again = Robolectric.buildActivity(PersonalInfor_Activity.class, toInfo).setup().get();
        await(() -> "13900000013".equals(text(again, R.id.tellphone)));
        again.findViewById(R.id.chang_phone).performClick();
        ActivityController<ChangePhoneOneActivity> back = Robolectric.buildActivity(ChangePhoneOneActivity.class, nextStarted(again)).setup();
        // Changes the number back to PHONE so the login used by the other tests still works.
        changePhone(back.get(), PHONE);
        // Closed while counting down: the countdown stops with the screen.
        back.pause().stop().destroy();
        // Advancing past the countdown would re-enable the button if the countdown still ran; it
        // must stay disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(back.get().findViewById(R.id.get_captcha).isEnabled());
    }

    @Test
    public void changePasswordRefusesEmptyFieldsAndAWrongOldOneThenChangesIt() throws Exception {
        View mine = minePage();
        ChangePasswordOneActivity pw = open(main, mine.findViewById(R.id.password_layout), ChangePasswordOneActivity.class);
        // Missing fields are refused in order: old, then new, then confirm.
        click(pw, R.id.btn_save, "请输入原密码");
        type(pw, R.id.passwordOld, PASSWORD);
        click(pw, R.id.btn_save, "请输入新密码");
        type(pw, R.id.password, "654321");
        click(pw, R.id.btn_save, "请输入确认密码");
        changePassword(pw, "000000", "654321", "原密码错误");
        assertFalse(pw.isFinishing());
        changePassword(pw, PASSWORD, "654321", "密码修改成功");
        assertTrue(pw.isFinishing());

        // Logs in with the new password, then changes it back to PASSWORD from the same mine page
        // view.
        logIn(PHONE, "654321");
        changePassword(open(main, mine.findViewById(R.id.password_layout), ChangePasswordOneActivity.class),
                "654321", PASSWORD, "密码修改成功");
    }
}
