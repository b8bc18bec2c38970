/*
 * State with no session running: an activity start or resume makes the session active and
 * announces that it started.
 */
package com.mitetia.sdk.common.session;

public class StoppedState extends SessionStateAdapter {
    @Override
    public void onActivityStarted(SessionContext sessionContext) {
        sessionContext.setState(new ActiveState());
        sessionContext.notifySessionStarted();
    }

    @Override
    public void onActivityResumed(SessionContext sessionContext) {
        sessionContext.setState(new ActiveState());
        sessionContext.notifySessionStarted();
    }
}
