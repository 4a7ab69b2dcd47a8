package com.fy.EmployeeEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.loginactivity.Login_Activity;

import core.library.com.Utils.Cacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTest {

    @Test
    public void loginThroughTheLauncherOpensTheMainScreen() throws Exception {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_pwd_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.pwdEdit)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        ShadowActivity shadow = shadowOf(login);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(Cacher.get("JWTTOKEN"));
    }
}
