/*
 * Opens the main screen after logging in, with or without fine location permission, and checks
 * what it does. Bottom navigation swaps fragments tagged home, routine and mine, and a toast
 * reports E1's pending orders. A location fix is copied into App.latitude and App.longitude only
 * once permission is granted. Pressing back twice exits. Logging out from the Mine page asks
 * first, then clears the cached token and employee id. openMain waits for the employee's real
 * name, so each test starts once the employee's data has been loaded.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fy.EmployeeEnd.app.App;
import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.loginactivity.Login_Activity;

import core.library.com.Utils.Cacher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends BackendTest {

    private static MainActivity openMain(boolean locationGranted) throws Exception {
        // Permission must be granted before the screen is built, since the screen checks it during
        // setup.
        if (locationGranted) grantLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup().get();
        await(() -> "王建国".equals(((TextView) main.findViewById(R.id.reallyName)).getText().toString()));
        return main;
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void simulateFix(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment merely added but hidden does not count as shown.
        return page != null && page.isVisible();
    }

    private static void select(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom)).setSelectedItemId(item);
        // Idling the main looper lets the fragment transaction started by the selection complete.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenPagesPositionNotificationsAndBack() throws Exception {
        MainActivity main = openMain(true);
        assertTrue(shown(main, "home"));
        select(main, R.id.main_routine);
        assertTrue(shown(main, "routine"));
        assertFalse(shown(main, "home"));
        select(main, R.id.main_mine);
        assertTrue(shown(main, "mine"));
        assertFalse(shown(main, "routine"));
        select(main, R.id.main_home);
        assertTrue(shown(main, "home"));

        // The notification socket of E1 reports its pending orders.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .matches(".*\"employeeId\":\"E1\".*您有\\d+个待处理工单.*"));

        simulateFix(main, 30.5728, 104.0668);
        // Advances the main looper 15 seconds so the location request can deliver the simulated
        // fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(30.5728, App.latitude, 1e-9);
        assertEquals(104.0668, App.longitude, 1e-9);

        main.onBackPressed();
        // The first back press only warns with a toast; the second one finishes the screen.
        assertEquals("再点一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutPermissionLocationIsAskedForAndStartsOnlyOnceGranted() throws Exception {
        MainActivity main = openMain(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The fix is simulated before the denial, so a location request started despite it would
        // pick this value up.
        simulateFix(main, 31.2304, 121.4737);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNotEquals(31.2304, App.latitude, 1e-9);

        // Granting first lets the app's own permission check pass once the granted result is
        // delivered.
        grantLocation();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The fix simulated earlier is picked up once permission is granted, without a new fix.
        assertEquals(31.2304, App.latitude, 1e-9);
        assertEquals(121.4737, App.longitude, 1e-9);
    }

    @Test
    public void logOutDialogCancelsOrReturnsToLogin() throws Exception {
        MainActivity main = openMain(true);
        select(main, R.id.main_mine);
        main.findViewById(R.id.exit_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling closes the dialog and keeps the session: token cached, screen open.
        dialog.findViewById(R.id.clos_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(Cacher.get("JWTTOKEN"));
        assertFalse(main.isFinishing());

        main.findViewById(R.id.exit_layout).performClick();
        // Confirming logs out: login is started, the screen finishes, and the token and employee
        // id leave the cache.
        ShadowDialog.getLatestDialog().findViewById(R.id.config_btn).performClick();
        Intent login = nextStarted(main);
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(Cacher.get("JWTTOKEN"));
        assertNull(Cacher.get("employeeid"));
        // The login form is shown again, not skipped.
        Login_Activity form = Robolectric.buildActivity(Login_Activity.class, login).setup().get();
        assertFalse(form.isFinishing());
        // The login form starts no other screen, so it does not forward to the main screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
