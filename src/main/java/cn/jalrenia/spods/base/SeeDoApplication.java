/*
 * Application subclass that keeps the application context in a static field for code that has no
 * context of its own, such as CountryCodeModel, and keeps a list of activities that callers add
 * and remove by hand.
 */
package cn.jalrenia.spods.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SeeDoApplication extends Application {

    /**
     * This is null until onCreate runs. It is taken from getApplicationContext, so it outlives any
     * single activity.
     */
    private static Context mContext;
    //已打开的 Activity
    private List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void finishSingle(Activity activity) {
        // The activity is removed first, so the list drops it even when it is already finishing
        // and finish is skipped.
        mActivities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
