/*
 * One state of the session machine; the tracker forwards each activity callback to the current
 * state and passes itself as the context for changing state.
 */
package com.mitetia.sdk.common.session;

import android.app.Application;

public interface SessionState {
    void attach(Application application, SessionContext context);

    void onActivityStarted(SessionContext sessionContext);

    void onActivityResumed(SessionContext sessionContext);

    void onActivityStopped(SessionContext sessionContext);

    void onActivityDestroyed(SessionContext sessionContext);

    void onActivityPaused(SessionContext sessionContext);
}
