/*
 * Base fragment that inflates the layout id returned by setParams, then calls initdata and
 * setUpView before returning the view. Because of that order, subclasses can look up views through
 * getContentView inside setUpView. It also throttles clicks to onMultiClick, shows toasts, and
 * keeps one lazily created loading dialog attached to the host activity.
 */
package core.library.com.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import core.library.com.widget.loading.LoadingDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    // multiclick
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the 1000 ms window is shared by every BaseFragment instance. It is separate from
     * BaseActivity's 500 ms window.
     */
    private static long lastClickTime;
    private View mContentView;

    private Context mContext;
    private LoadingDialog mProgressDialog;
    public Handler handler = new Handler();

    protected abstract int setParams();

    //数据初始化
    protected abstract void setUpView();

    protected void setUpData() {
    }

    protected void initdata() {
    }

    public void onMultiClick(View v) {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates with container but attachToRoot false: the layout params come from the
        // container, and the fragment manager attaches the view itself.
        mContentView = inflater.inflate(setParams(), container, false);
        // Set here, so getMContext returns null until onCreateView has run.
        mContext = getContext();
        initdata();
        setUpView();
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public Context getMContext() {
        return mContext;
    }

    public void toast(String str) {
        // A null or empty string shows no toast.
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }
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
        try {
            if (mProgressDialog == null) {
                // The dialog is built on the host activity, not on the fragment's view.
                mProgressDialog = new LoadingDialog(getActivity());
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            mProgressDialog.setCancelable(cancelable); // 设置进度条是否可以按退回键取消
            try {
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
            // As in BaseActivity, a missing dialog is ignored, and clearing the field forces a new
            // dialog on the next showLoading.
            mProgressDialog.cancel();
            mProgressDialog = null;
        } catch (Exception e) {
        }
    }
}
