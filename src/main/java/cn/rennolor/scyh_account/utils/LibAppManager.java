/*
 * Holds one process-wide list of open module activities, filled and emptied by LibBaseActivity's
 * lifecycle. finishActivity both drops an activity from the list and finishes it.
 */
package cn.rennolor.scyh_account.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's open screens.
 */
public class LibAppManager {
    private static final LibAppManager INSTANCE = new LibAppManager();
    /**
     * A plain ArrayList with no locking; the lifecycle callbacks that change it run on the main
     * thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static LibAppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            removeActivity(activity);
            activity.finish();
        }
    }
}
