/*
 * Drives the app's session lifecycle through Robolectric with the helpers inherited from
 * BackendTest (nextStarted, await, logIn and the PHONE and PASSWORD account). Each test builds the
 * next activity from the intent the previous screen started, so control goes launcher intent,
 * login form, then the main screen, or back to login, the way the app routes it. The state the
 * tests share is the Cacher store. A good login writes the tokens and employee id into it, a
 * relaunch reads them to skip the form, and a rejected token empties it.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.fy.EmployeeEnd.app.App;
import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.loginactivity.Login_Activity;
import com.fy.EmployeeEnd.ui.minefragment.activity.PersonalInfor_Activity;

import core.library.com.Utils.Cacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndSessionTest extends BackendTest {

    /** The screen the system opens when the user taps the app's icon. */
    private static Login_Activity launch() {
        // The screen is resolved through the package manager's launcher intent rather than named
        // directly, so the assertion fails if the manifest's launcher entry stops pointing at
        // Login_Activity.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login_Activity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so any check the screen
        // makes on start (such as the cached-token check) has already run when this returns.
        return Robolectric.buildActivity(Login_Activity.class, launcher).setup().get();
    }

    /**
     * Fills both fields and taps login in one step; callers read the outcome from the latest
     * toast, the next started intent or the cache.
     */
    private static void type(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_pwd_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.pwdEdit)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void startLoginAndStartAgainWithTheCachedToken() throws Exception {
        // Confirms Robolectric created the manifest's App class, so its own start-up code ran
        // before the screens are built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Login_Activity login = launch();
        // With no session cached yet, the form stays open instead of finishing.
        assertFalse(login.isFinishing());
        type(login, PHONE, PASSWORD);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The form finishes itself after starting the main screen, so going back from there does
        // not return to it.
        assertTrue(login.isFinishing());
        String token = (String) Cacher.get("JWTTOKEN");
        assertFalse(token.isEmpty());
        assertFalse(((String) Cacher.get("REFRESHTOKEN")).isEmpty());
        assertEquals("E1", Cacher.get("employeeid"));

        // Started again: the form is skipped and the main screen opens with the same session.
        Login_Activity again = launch();
        // On a second launch the cached token is found during setup, so the form finishes at once.
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The token is unchanged, which shows the relaunch reused the session without logging in
        // again.
        assertEquals(token, Cacher.get("JWTTOKEN"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() throws Exception {
        Login_Activity login = launch();
        type(login, "", PASSWORD);
        // The empty-field toasts are read right after the click with no await, so these checks
        // happen on the device before any request is made.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, PHONE, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, PHONE, "654321");
        // A wrong password needs a server round trip, so the toast is polled until the server's
        // message shows.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "13800000002", PASSWORD);
        await(() -> "账号正在审核中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        // After every refusal the form is still open, nothing was started and no token was cached.
        assertFalse(login.isFinishing());
        // The loading dialog shown during the requests has been dismissed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Cacher.get("JWTTOKEN"));

        // Left while logging in: the loading goes with the screen.
        ActivityController<Login_Activity> leaving = Robolectric.buildActivity(Login_Activity.class).setup();
        type(leaving.get(), PHONE, PASSWORD);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the screen while its login request is pending must dismiss the loading dialog
        // along with it.
        leaving.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void aCallAnsweredWith401ClosesEveryScreenClearsTheCacheAndOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup().get();
        // The header name only appears once the profile request has answered, so this waits for
        // the logged-in home screen to finish loading.
        await(() -> "王建国".equals(((android.widget.TextView) main.findViewById(R.id.reallyName)).getText().toString()));
        ((android.support.design.widget.BottomNavigationView) main.findViewById(R.id.main_bottom)).setSelectedItemId(R.id.main_mine);
        // Selecting a bottom tab posts the fragment switch to the main looper; idling runs it so
        // the mine page's views exist before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The session ends on the server side: the token the app holds is no longer known there.
        Cacher.set("JWTTOKEN", "expired-token");
        main.findViewById(R.id.Personalinformation).performClick();
        Intent info = nextStarted(main);
        assertEquals(PersonalInfor_Activity.class.getName(), info.getComponent().getClassName());
        // Building the info screen makes its first request with the stale token, and that request
        // is the one answered with 401.
        PersonalInfor_Activity infoScreen = Robolectric.buildActivity(PersonalInfor_Activity.class, info).setup().get();

        Intent login = nextStarted(infoScreen);
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
        assertTrue(infoScreen.isFinishing());
        // The main screen finishes too, not only the screen whose call failed, so no logged-in
        // screen is left behind.
        assertTrue(main.isFinishing());
        assertNull(Cacher.get("JWTTOKEN"));
        assertNull(Cacher.get("employeeid"));
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
        Login_Activity form = Robolectric.buildActivity(Login_Activity.class, login).setup().get();
        // With the cache emptied, the new login form does not skip itself.
        assertFalse(form.isFinishing());
    }
}
