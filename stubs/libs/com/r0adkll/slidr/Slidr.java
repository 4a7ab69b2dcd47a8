// Stand-in for Slidr (not served here): a rightward fling that starts at the left edge closes the activity.
package com.r0adkll.slidr;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public final class Slidr {
    private Slidr() {
    }

    /** Watches the window's touches through a wrapper around its callback, which keeps handling them. */
    public static void attach(final Activity activity) {
        final Window window = activity.getWindow();
        final Window.Callback callback = window.getCallback();
        final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                float edge = window.getDecorView().getWidth() / 6f;
                if (e1 != null && e1.getX() < edge && e2.getX() - e1.getX() > edge && vx > Math.abs(vy)) {
                    activity.finish();
                    return true;
                }
                return false;
            }
        });
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Slidr.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("dispatchTouchEvent")) detector.onTouchEvent((MotionEvent) args[0]);
                    try {
                        return method.invoke(callback, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }
}
