package androidx.work.impl.utils.taskexecutor;

import f.c0_2;

import java.util.concurrent.Executor;

/**
 * Supplies a main-thread executor and a background executor.
 */
@c0_2
public interface b_2 {

    /**
     * @return An {@link Executor} that runs tasks on the main thread.
     */
    Executor a();

    /**
     * @return The executor used for background tasks.
     */
    a_2 b();

    /**
     * Runs the given {@link Runnable} on the executor returned by {@link #b()}.
     */
    default void c(Runnable runnable) {
        b().execute(runnable);
    }
}
