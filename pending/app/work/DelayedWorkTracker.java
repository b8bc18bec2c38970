/*
 * Defers handing a WorkSpec to a Scheduler until the time returned by its c() method. It posts a
 * Runnable through a RunnableScheduler and keeps the pending Runnable in a map keyed by the
 * WorkSpec's a field, which is the same key that cancelWork receives. Holding the Runnable in the
 * map is what allows a later schedule or cancelWork call to find it and cancel it.
 */
package app.work;

import androidx.work.impl.model.WorkSpec;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import java.util.HashMap;
import java.util.Map;

/** A class that tracks delayed work using {@link Runnable}s and {@link RunnableScheduler}. */
public class DelayedWorkTracker {

    final static String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    final Scheduler scheduler;
    private final RunnableScheduler runnableScheduler;
    private final Map runnables;

    public DelayedWorkTracker(Scheduler scheduler, RunnableScheduler runnableScheduler) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        runnables = new HashMap();
    }

    /**
     * Schedules delayed work.
     *
     * @param workSpec The {@link WorkSpec} to schedule.
     */
    public void schedule(final WorkSpec workSpec) {
        // Removing and cancelling any earlier Runnable for this key first means rescheduling the
        // same work replaces its pending hand-off rather than adding a second one.
        Runnable runnable = (Runnable) runnables.remove(workSpec.a);
        if (runnable != null) {
            runnableScheduler.cancel(runnable);
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().a(TAG, "Scheduling work " + workSpec.a);
                scheduler.schedule(workSpec);
            }
        };

        runnables.put(workSpec.a, runnable);

        long now = System.currentTimeMillis();
        // The delay is c() minus the current wall-clock time in milliseconds. For example, c() =
        // 10000 with now = 9000 gives a 1000 ms delay. A c() already in the past yields a negative
        // delay, which is passed on unchanged.
        long timeToSchedule = workSpec.c() - now;
        runnableScheduler.scheduleWithDelay(timeToSchedule, runnable);
    }

    /** Cancels delayed work. */
    public void cancelWork(String workSpecId) {
        Runnable runnable = (Runnable) runnables.remove(workSpecId);
        if (runnable != null) {
            runnableScheduler.cancel(runnable);
        }
    }
}
