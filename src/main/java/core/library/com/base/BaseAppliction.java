package core.library.com.base;

import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import core.library.com.Utils.Cacher;
import core.library.com.http.HttpRequst;

/**
 * Startup order: network client with geturl(), logger, subclass setConfig, Cacher, then JPush.
 */
public abstract class BaseAppliction extends MultiDexApplication {
    public Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        //适配分割问题
        MultiDex.install(this);
        // geturl and setConfig are called here, before any subclass code that runs after its
        // super.onCreate.
        HttpRequst.getInstance().Init(this, geturl());
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (Optional) Whether to show thread info or not. Default true
                .methodCount(1)         // (Optional) How many method line to show. Default 2
                .methodOffset(7)        // (Optional) Hides internal method calls up to offset. Default 5
                .tag("Logger")   // (Optional) Global tag for every log. Default PRETTY_LOGGER
                .build();
        // Every priority and tag is logged, in every build.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                //这里决定你要在什么情况下显示，现在显示所有。
                return true;
            }
        });
        setConfig();
        Cacher.init(this);
        // JPush debug logging is switched on unconditionally.
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
    }

    public abstract String geturl();

    public abstract void setConfig();
}
