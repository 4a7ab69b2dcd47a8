package com.fy.EmployeeEnd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;

/**
 * Points the app at the back-end stand-in through its settings before App starts: a running one given by
 * -Dapp.baseurl and -Dapp.sockurl, or else one started here.
 */
public abstract class BackendTest {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (server == null && System.getProperty("app.baseurl") == null) {
            server = BackendServer.start(0);
            System.setProperty("app.baseurl", server.baseUrl());
            System.setProperty("app.sockurl", server.sockUrl());
        }
    }

    /** Runs the main looper until the condition holds: network replies reach the screens through it. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
