/*
 * State of a running session; its only change is to PausedState when an activity pauses.
 */
package com.mitetia.sdk.common.session;

public class ActiveState extends SessionStateAdapter {
    @Override
    public void onActivityPaused(SessionContext sessionContext) {
        sessionContext.setState(new PausedState());
    }
}
