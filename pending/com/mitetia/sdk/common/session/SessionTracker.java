/*
 * Decides whether the app has a session running by passing activity lifecycle callbacks to a
 * swappable SessionState, which calls back through SessionContext to change state and announce
 * session start and end. The on* methods keep a list of started activities and forward each
 * callback to the current state. On a stop, the session either ends at once or the stop is retried
 * by a main-thread Runnable, which a later resume cancels. Start and end go to the event bus and
 * to every reachable weakly held listener, and ConfigurationManager also hears about starts.
 */
package com.mitetia.sdk.common.session;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.common.ConfigurationManager;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.BroadcastLifecycleListener;
import com.mitetia.sdk.common.events.LifecycleBroadcastReceiver;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.common.events.LifecycleEventListener;
import com.mitetia.sdk.common.lifecycle.LifecycleListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionTracker extends LifecycleBroadcastReceiver implements SessionContext {
    private static final Object mutex = new Object();
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built tracker.
     */
    private static volatile SessionTracker instance;
    /**
     * Started activities in start order, with the last one taken as the top; a stop removes every
     * matching entry and any null ones.
     */
    private List<Activity> activities = new ArrayList<>();
    private List<WeakReference<LifecycleListener>> listeners = new ArrayList<>();
    /**
     * Starts stopped, so the first activity start or resume begins a session.
     */
    SessionState state = new StoppedState();
    /**
     * Pending deferred stop; null when none is queued or after cancelStopTask.
     */
    Runnable stopTask;
    private LifecycleEventListener eventBus;
    private Handler handler;

    public void addListener(LifecycleListener listener) {
        // Removing first keeps one entry per listener, so adding it again does not double its
        // callbacks.
        removeListener(listener);
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void setState(SessionState state) {
        this.state = state;
    }

    private SessionTracker(Application application) {
        super(application);
        eventBus = new BroadcastLifecycleListener(application);
        handler = new Handler(Looper.getMainLooper());
    }

    public static SessionTracker peekInstance() {
        return instance;
    }

    private Runnable getStopTask() {
        if (stopTask == null) {
            final SessionContext tracker = this;
            stopTask = new Runnable() {
                @Override
                public void run() {
                    state.onActivityStopped(tracker);
                }
            };
        }

        return stopTask;
    }

    private void cancelStopTask() {
        handler.removeCallbacks(stopTask);
        // Nulling makes getStopTask build a fresh Runnable for the next deferred stop.
        stopTask = null;
    }

    public static SessionTracker getInstance(Application application) {
        SessionTracker result = instance;

        if (result == null) {
            synchronized (mutex) {
                result = instance;

                if (result == null) {
                    instance = result = new SessionTracker(application);
                }
            }
        }

        return result;
    }

    private void removeActivity(Activity activity) {
        for (Iterator iterator = activities.iterator(); iterator.hasNext(); ) {
            Activity a = (Activity) iterator.next();
            if (a == activity || a == null) {
                iterator.remove();
            }
        }
    }

    @Override
    public void notifySessionStarted() {
        ConfigurationManager.getInstance().onSessionStarted();
        eventBus.onLifecycleEvent(new LifecycleEvent(LifecycleEvent.EventType.SESSION_STARTED));
        // Cleared weak references are skipped but stay in the list.
        for (WeakReference<LifecycleListener> weakReference : listeners) {
            if (weakReference.get() != null) {
                weakReference.get().onSessionStarted();
            }
        }
    }

    @Override
    public void notifySessionEnded() {
        // Drops any queued deferred stop once the session has ended.
        cancelStopTask();
        eventBus.onLifecycleEvent(new LifecycleEvent(LifecycleEvent.EventType.SESSION_ENDED));
        for (WeakReference<LifecycleListener> weakReference : listeners) {
            if (weakReference.get() != null) {
                weakReference.get().onSessionEnded();
            }
        }
    }

    @Override
    public SessionState getState() {
        return state;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public boolean hasNoActivities() {
        return activities.size() == 0;
    }

    public Activity getTopActivity() {
        if (hasNoActivities()) {
            return null;
        }

        return activities.get(activities.size() - 1);
    }

    public boolean removeListener(LifecycleListener listener) {
        for (WeakReference<LifecycleListener> weakReference : listeners) {
            // Matches by identity, not equals.
            if (weakReference.get() != null && weakReference.get() == listener) {
                return listeners.remove(weakReference);
            }
        }

        return false;
    }

    public void onActivityPaused(Activity activity) {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityPaused (%s)", activity.toString()));

        state.onActivityPaused(this);
    }

    public void onActivityResumed(Activity activity) {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityResumed (%s)", activity.toString()));

        // A resume within the delay cancels a deferred stop, so moving between activities keeps
        // the session going.
        cancelStopTask();
        state.onActivityResumed(this);
    }

    public void onActivityStarted(Activity activity) {
        activities.add(activity);
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityStarted (%s)", activity.toString()));

        state.onActivityStarted(this);
    }

    public void onActivityStopped(Activity activity) {
        removeActivity(activity);

        // Example: the last activity stops and no configuration change is under way, so the state
        // gets the stop now and a PausedState ends the session. If another activity is left, or a
        // rotation is under way, the stop is retried after 2000 ms unless a resume cancels it
        // first.
        if (activities.size() == 0 && !activity.isChangingConfigurations()) {
            state.onActivityStopped(this);
        } else {
            handler.postDelayed(getStopTask(), 2000L);
        }

        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityStopped (%s)", activity.toString()));
    }
}
