package core.library.com.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens in creation order and the current (latest created) one.
 */
public class ActivityManager {
    private static final ActivityManager sInstance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();
    private Activity mCurrentActivity;

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
        if (!activities.contains(activity)) activities.add(activity);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Drops a destroyed screen; if it was current, the latest remaining one becomes current.
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
        if (mCurrentActivity == activity) {
            mCurrentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * Finishes every tracked screen. The current one stays readable until it is destroyed, so a
     * caller can still start the next screen from it.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
