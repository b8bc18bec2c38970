/*
 * A TaskQueue subclass whose constructor always passes false to its superclass.
 */
package coroutines.dispatch;

import internal.TaskQueue;

public final class IoDispatcher extends TaskQueue {
    public IoDispatcher() {
        super(false);
    }
}
