/*
 * Base screen that places each subclass layout inside the shared activity_base shell, which has a
 * top bar with a back button, a title and right-hand text, and that styles the status bar.
 * onBaseCreate runs in this order: setParams, optional swipe-back, the shell layout, status bar
 * setup, inflating the subclass layout into the top bar, the subclass init, and finally hiding the
 * soft keyboard. The class also throttles clicks through onMultiClick, supports
 * double-press-to-exit, and owns one lazily created loading dialog that onDestroy cancels.
 */
package core.library.com.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.r0adkll.slidr.Slidr;

import core.library.com.R;
import core.library.com.Utils.ImmersionUtils.StatusBarUtil;
import core.library.com.http.HttpRequst;
import core.library.com.widget.loading.LoadingDialog;

import java.util.Date;

/**
 * Fields set in setParams (status bar, layout id, title, hide flags, SlidrBack) are all read after
 * it; the status bar is set up once the shell layout gives it a root view.
 */
public abstract class BaseActivity extends BaseRootActivity implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Static, so the 500 ms click window is shared by every BaseActivity instance: a click in one
     * screen can suppress a click in another.
     */
    private static long lastClickTime;
    public String title = "";
    public String rightTv = "";
    public Boolean hideTopView = false;
    public Boolean hideBackView = false;
    public Boolean immersedStatusbar = true; //是否是沉浸状态 false 不是
    public Boolean fitSystemWindows = true; //是否预留状态栏 false 不预留 ->TopView直接顶到状态栏
    public Boolean isStatusBarDarkTheme = true; //状态栏字体颜色  true 深色 ; false 浅色
    public int statusBarBgColor = 0; //状态栏背景颜色 0 默认透明
    /**
     * While this is -1, initTopView returns early and the top-bar view fields stay null, so
     * setTitle, setRightTvText, hideTopView and hideBackView must not be called.
     */
    public int ContentLayoutId = -1; //LayoutId
    private LoadingDialog mProgressDialog;
    public Handler handler = new Handler();
    /**
     * Turns on the double-back-to-exit behaviour in onBackPressed.
     */
    public boolean isExit = false;
    public boolean SlidrBack = false;

    /**
     * 初始化数据
     */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setParams();
        if (SlidrBack) {
            //滑动返回
            Slidr.attach(this);
        }
        setContentView(R.layout.activity_base);
        if (immersedStatusbar) {
            setImmersioninfo();
        }
        initTopView();
        // init runs after initTopView, so subclasses can use the top-bar fields and the views of
        // their own layout there.
        init(savedInstanceState);
        closeSoftInput();
    }

    protected void initTopView() {
        if (ContentLayoutId == -1) return;

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated with no parent, so the root layout params from its XML are
        // dropped; the next line gives it MATCH_PARENT in both directions instead.
        View contentview = inflater.inflate(ContentLayoutId, null, false);
        contentview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout) findViewById(R.id.content_view)).addView(contentview);
        // These ids live in the activity_base shell, so they can only be looked up after
        // setContentView has run.
        basetop_view = findViewById(R.id.basetop_view);
        baseback_img = findViewById(R.id.baseback_img);
        basetitle_tv = findViewById(R.id.basetitle_tv);
        baseright_tv = findViewById(R.id.baseright_tv);
        godbase_view = findViewById(R.id.godbase_view);
        /**
         * 返回操作
         */
        findViewById(R.id.baseback_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
        // A String argument resolves to this class's setTitle(String) overload, so this sets
        // basetitle_tv rather than the window title.
        setTitle(title);
        if (!TextUtils.isEmpty(rightTv)) {
            setRightTvText(rightTv);
        }
        if (hideTopView) {
            hideTopView(View.GONE);
        }
        if (hideBackView) {
            hideBackView();
        }
    }

    protected ImageView baseback_img;
    protected TextView basetitle_tv;
    protected TextView baseright_tv;
    protected View basetop_view;
    protected View godbase_view;

    public void setRightTvText(String text) {
        // Also makes the right-hand text visible, which the layout's default visibility does not
        // guarantee. This requires initTopView to have run.
        baseright_tv.setVisibility(View.VISIBLE);
        baseright_tv.setText(text);
    }

    protected void setTopViewBackgroundColor(@ColorInt int color) {
        basetop_view.setBackgroundColor(color);
    }

    protected void setTitle(String title) {
        basetitle_tv.setText(title);
    }

    /*
    * 隐藏默认头布局
    * */
    public void hideTopView(int a) {
        // Takes any View visibility constant, such as View.GONE or View.VISIBLE.
        basetop_view.setVisibility(a);
    }

    public void hideBackView() {
        baseback_img.setVisibility(View.GONE);
    }

    /**
     * Description 沉浸式状态栏配置参数
     */
    public void setImmersioninfo() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, fitSystemWindows);
        //设置状态栏字体颜色
        boolean canChangeTextColor = StatusBarUtil.setStatusBarDarkTheme(this, isStatusBarDarkTheme);
        if (!canChangeTextColor) {
            //如果不支持改字体颜色 就需要改背景颜色 防止看不见图标化
            setStatusBarColor(0x55000000);
        }
        //如果statusBarBgColor不等于零  就设置背景颜色
        if (statusBarBgColor == 0) {
            // A colour of 0 means no background colour is set here; the status bar is made
            // translucent instead.
            StatusBarUtil.setTranslucentStatus(this);
        } else {
            setStatusBarColor(statusBarBgColor);
        }
    }

    /**
     *
     * setStatusBarColor(@ColorInt int color)
     * 设置状态栏颜色
     */
    public void setStatusBarColor(@ColorInt int color) {
        StatusBarUtil.setStatusBarColor(this, color);
    }

    /**
     *
     * setStatusBarTheme(Boolean isDark)
     * 设置状态栏内容字体颜色 dark 表示的是字体的颜色
     */
    private void setStatusBarTheme(Boolean isDark) {
        StatusBarUtil.setStatusBarDarkTheme(this, isDark);
    }

    /**
     * multiClick
     */
    public void onMultiClick(View v) {

    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        // Dropped clicks do not move the window forward. For example, clicks at 1000 and 1400 ms:
        // the second is ignored and lastClickTime stays 1000, so a click at 1500 ms gets through.
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }


    /**
     * 点返回键
     */
    private long lastBackpressTime;

    @Override
    public void onBackPressed() {
        if (isExit) {
            long currentTime = new Date().getTime();
            // The first press only records its time and shows a toast. A second press less than
            // 2000 ms later exits. For example, presses at 10000 and 11500 exit, while presses at
            // 10000 and 12500 show the toast again and reset the time.
            if (lastBackpressTime > 0 && (currentTime - lastBackpressTime) < 2000) {
                super.onBackPressed();
                finish();
            } else {
                lastBackpressTime = currentTime;
                toast("再点一次退出应用");
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy: closes a loading dialog still up, releases this activity's
        // ImmersionBar state and calls the shared HttpRequst cleanup.
        cancelLoading();
        ImmersionBar.with(this).destroy();
        HttpRequst.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the ImmersionBar setup after a configuration change is delivered to this
        // activity.
        ImmersionBar.with(this).init();
    }

    public void showLoading() {
        showLoading("", false, false);
    }

    /**
     * showProgress
     *
     * @param message message
     */
    public void showLoading(CharSequence message, Boolean canceledOnTouchOutside, Boolean cancelable) {
        // Any exception while creating, configuring or showing the dialog is swallowed, so the
        // call then has no effect.
        try {
            // The dialog is reused between calls; each call refreshes its message and its cancel
            // flags.
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(this);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            mProgressDialog.setCancelable(cancelable); // 设置进度条是否可以按退回键取消
            try {
                // Shows the dialog only if it is not already up, so repeated calls do not stack.
                // If isShowing throws, show is tried anyway.
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } catch (Exception e) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * cancle progress dialog
     */
    public void cancelLoading() {
        try {
            // If no dialog exists, the exception is swallowed. Setting the field to null makes the
            // next showLoading create a fresh dialog.
            mProgressDialog.cancel();
            mProgressDialog = null;
        } catch (Exception e) {
        }
    }

    /**
     * set layout params
     */
    public abstract void setParams();

    protected void closeSoftInput() {
        View view = getWindow().peekDecorView();
        // peekDecorView returns null before the window has a decor view; in that case nothing is
        // hidden.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showSoftInput(EditText editText) {
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 0);
        }
    }
}
