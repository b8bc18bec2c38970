/*
 * State between pause and resume: a resume reactivates the session, and a stop ends it.
 */
package com.mitetia.sdk.common.session;

public class PausedState extends SessionStateAdapter {
    @Override
    public void onActivityResumed(SessionContext sessionContext) {
        sessionContext.setState(new ActiveState());
    }

    @Override
    public void onActivityStopped(SessionContext sessionContext) {
        // The state is set before notifying, so listeners see the stopped state.
        sessionContext.setState(new StoppedState());
        sessionContext.notifySessionEnded();
    }
}
