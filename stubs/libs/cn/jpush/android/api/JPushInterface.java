// Stand-in for JPush (not served here): no push service; records that push was set up and logs it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debug;
    private static Context appContext;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Sets up once; later calls keep the first context. */
    public static void init(Context context) {
        if (appContext != null) return;
        appContext = context.getApplicationContext();
        if (debug) Log.d("JPushInterface", "init " + appContext.getPackageName());
    }
}
