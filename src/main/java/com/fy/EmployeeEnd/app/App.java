package com.fy.EmployeeEnd.app;

import com.fy.userside.rul.HttpUrl;

import core.library.com.base.BaseAppliction;

import java.util.HashMap;

/**
 * The application. latitude/longitude hold the employee's last known position, kept current by
 * MainActivity. The system properties app.baseurl and app.sockurl, when set, point the app at
 * another back end.
 */
public class App extends BaseAppliction {
    public static App instance;
    public static double latitude;
    public static double longitude;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    /**
     * Every request starts from a fresh map.
     */
    public HashMap<String, Object> createParams() {
        return new HashMap<String, Object>();
    }

    @Override
    public String geturl() {
        String url = System.getProperty("app.baseurl");
        if (url != null && !url.isEmpty()) {
            HttpUrl.INSTANCE.setBaseurl(url);
        }
        return HttpUrl.INSTANCE.getBaseurl();
    }

    @Override
    public void setConfig() {
        String url = System.getProperty("app.sockurl");
        if (url != null && !url.isEmpty()) {
            HttpUrl.INSTANCE.setSockurl(url);
        }
    }
}
