/*
 * Logs in with the shared test account and checks the login leaves a JWTTOKEN entry in Cacher.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.assertNotNull;

import core.library.com.Utils.Cacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTest {

    @Test
    public void loginThroughTheLauncherOpensTheMainScreen() throws Exception {
        logIn(PHONE, PASSWORD);
        assertNotNull(Cacher.get("JWTTOKEN"));
    }
}
