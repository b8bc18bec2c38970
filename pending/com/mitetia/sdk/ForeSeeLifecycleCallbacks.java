/*
 * Forwards Android activity lifecycle callbacks to a static list of ActivityObserver instances, in
 * registration order, and keeps ConfigurationManager's current activity in step. Forwarding
 * happens only while an instance of this class is registered with the Application; observers are
 * added and removed through the static methods. On resume the activity becomes the current one,
 * and on start the current activity is cleared to null, so no activity is current between those
 * two callbacks.
 */
package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mitetia.sdk.common.ConfigurationManager;
import com.mitetia.sdk.common.events.ActivityObserver;

import java.util.ArrayList;

public class ForeSeeLifecycleCallbacks
        implements Application.ActivityLifecycleCallbacks {

    /**
     * A plain ArrayList shared by all callbacks. Duplicates are allowed, so an observer added
     * twice is notified twice, and remove drops only its first occurrence.
     */
    static ArrayList<ActivityObserver> internalLifecycleObservers = new ArrayList<>();

    /**
     * Observers registered here are notified from every lifecycle callback below until they are
     * unregistered.
     */
    public static void registerActivityLifecycleCallbacks(ActivityObserver observer) {
        internalLifecycleObservers.add(observer);
    }

    public static void unregisterActivityLifecycleCallbacks(ActivityObserver observer) {
        internalLifecycleObservers.remove(observer);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (internalLifecycleObservers.size() > 0) {
            for (ActivityObserver observer : internalLifecycleObservers) {
                observer.activityCreated(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (internalLifecycleObservers.size() > 0) {
            for (ActivityObserver observer : internalLifecycleObservers) {
                observer.activityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (internalLifecycleObservers.size() > 0) {
            for (ActivityObserver observer : internalLifecycleObservers) {
                observer.activityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (internalLifecycleObservers.size() > 0) {
            for (ActivityObserver observer : internalLifecycleObservers) {
                observer.activityResumed(activity);
            }
        }

        // Set after the observers run, so their resume callbacks still see the previous current
        // activity.
        ConfigurationManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (internalLifecycleObservers.size() > 0) {
            for (ActivityObserver observer : internalLifecycleObservers) {
                observer.activitySaveInstanceState(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (internalLifecycleObservers.size() > 0) {
            for (ActivityObserver observer : internalLifecycleObservers) {
                observer.activityStarted(activity);
            }
        }
        // Cleared after the observers' start callbacks; the next onActivityResumed sets it again.
        ConfigurationManager.getInstance().setCurrentActivity((Activity) null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (internalLifecycleObservers.size() > 0) {
            for (ActivityObserver observer : internalLifecycleObservers) {
                observer.activityStopped(activity);
            }
        }
    }
}
