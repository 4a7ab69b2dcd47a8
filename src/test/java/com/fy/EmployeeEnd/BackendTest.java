package com.fy.EmployeeEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.loginactivity.Login_Activity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Points the app at the back-end stand-in through its settings before App starts: a running one given by
 * -Dapp.baseurl and -Dapp.sockurl, or else a fresh one started here for each test class.
 */
public abstract class BackendTest {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    private static final boolean EXTERNAL = System.getProperty("app.baseurl") != null;
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (!EXTERNAL) {
            server = BackendServer.start(0);
            System.setProperty("app.baseurl", server.baseUrl());
            System.setProperty("app.sockurl", server.sockUrl());
        }
    }

    @AfterClass
    public static void stopBackend() {
        if (server == null) return;
        server.shutdown();
        server = null;
        System.clearProperty("app.baseurl");
        System.clearProperty("app.sockurl");
    }

    /**
     * Runs the main looper until the condition holds: network replies reach the screens through it. A condition that
     * throws, such as one reading a list row not laid out yet, is tried again until the time is up.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                if (condition.call()) return;
            } catch (RuntimeException e) {
                if (System.currentTimeMillis() >= end) throw e;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for the screen to start another one and returns its intent. The system's permission prompt, which
     * MainActivity starts when location is not granted, is passed over.
     */
    protected static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    /** Lets replies still on their way arrive, and the screens' delayed work (such as closing a spinner) run. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The stand-in answers the next call to the named path with this HTTP status and JSON body instead. */
    protected static void answerNext(String name, int status, String json) {
        server.answerNext(name, new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(json));
    }

    /** Taps the button while the stand-in fails the named call, and waits for the screen to close its loading. */
    protected static void failing(Activity activity, int button, String call, int status, String json) throws Exception {
        answerNext(call, status, json);
        activity.findViewById(button).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers the picture selector that the screen started with a new 1x1 PNG file, as the user's pick; returns its path. */
    protected static String pickPicture(Activity activity, Intent selector) throws IOException {
        File png = File.createTempFile("pic", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("image_Path", png.getPath()));
        return png.getPath();
    }

    /** Logs in through the login screen as a user would and returns the intent that opens the main screen. */
    protected static Intent logIn(String phone, String password) throws Exception {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_pwd_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.pwdEdit)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }
}
