/*
 * Executor that also exposes a boolean query, q0, alongside execute.
 */
package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executor;

public interface a_2 extends Executor {
    boolean q0();
}
