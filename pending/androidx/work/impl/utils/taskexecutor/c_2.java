/*
 * Implements b_2 by pairing a main-thread executor, which posts each Runnable to a Handler on the
 * main Looper, with an o_2 built around the executor passed to the constructor.
 */
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.o_2;

import java.util.concurrent.Executor;

public class c_2 implements b_2 {

    final Handler b;
    private final o_2 a;
    // An executor that posts to the main-thread handler.
    private final Executor c;

    public c_2(Executor executor) {
        b = new Handler(Looper.getMainLooper());
        c = new Executor() {
            @Override
            public void execute(Runnable command) {
                b.post(command);
            }
        };
        a = new o_2(executor);
    }

    @Override
    public Executor a() {
        return c;
    }

    @Override
    public o_2 b() {
        return a;
    }
}
