package core.library.com.http.utils;

import android.util.Log;

/**
 * Network log, written to android.util.Log under tag when allowed (EasyHttp.debug sets both).
 */
public class HttpLog {
    public static String tag = "HttpLog";
    public static boolean allow = true;

    public static void i(String msg) {
        if (allow) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (allow) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (allow) Log.e(tag, String.valueOf(msg));
    }
}
