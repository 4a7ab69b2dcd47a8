package core.library.com.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import core.library.com.Utils.ActivityManager;

/**
 * Root activity that hands creation to the abstract onBaseCreate, records itself in
 * ActivityManager after that, and removes itself on destroy. It also offers a toast helper and a
 * status bar height lookup.
 */
public abstract class BaseRootActivity extends AppCompatActivity {
    protected abstract void onBaseCreate(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after onBaseCreate, so this activity is not yet ActivityManager's
        // current activity while onBaseCreate runs.
        onBaseCreate(savedInstanceState);
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    public void toast(String str) {
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(BaseRootActivity.this, str, Toast.LENGTH_SHORT).show();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // Returns 0 when the platform defines no status_bar_height dimen.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);//根据资源ID获取响应的尺寸值
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
