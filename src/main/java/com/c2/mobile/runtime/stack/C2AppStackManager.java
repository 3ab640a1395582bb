package com.c2.mobile.runtime.stack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.c2.mobile.runtime.bean.C2MicroStackBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks the app's activities (registered by the Application) and the stack of open micro apps.
 */
public class C2AppStackManager implements Application.ActivityLifecycleCallbacks {
    private static final C2AppStackManager INSTANCE = new C2AppStackManager();
    private final List<Activity> activities = new ArrayList<>();
    private final List<C2MicroStackBean> microApps = new ArrayList<>();

    public static C2AppStackManager getInstance() {
        return INSTANCE;
    }

    /**
     * The activity created or resumed last that is not destroyed yet; null when there is none.
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void pushMicroApp(C2MicroStackBean bean) {
        microApps.add(bean);
    }

    /**
     * Finishes and removes the most recent micro app of this key (appId + tag).
     */
    public synchronized void popMicroApp(String key) {
        for (int i = microApps.size() - 1; i >= 0; i--) {
            if (microApps.get(i).getKey().equals(key)) {
                microApps.remove(i).getActivity().finish();
                return;
            }
        }
    }

    /**
     * Finishes and removes every micro app from the top down to and including the oldest one of
     * this key (appId + tag); nothing when no entry has the key.
     */
    public synchronized void popToMicroApp(String key) {
        for (int oldest = 0; oldest < microApps.size(); oldest++) {
            if (microApps.get(oldest).getKey().equals(key)) {
                for (int i = microApps.size() - 1; i >= oldest; i--) {
                    microApps.remove(i).getActivity().finish();
                }
                return;
            }
        }
    }

    private synchronized void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        moveToTop(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
        for (Iterator<C2MicroStackBean> it = microApps.iterator(); it.hasNext(); ) {
            if (it.next().getActivity() == activity) {
                it.remove();
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
