/*
 * Lets session states swap the current state and announce session start and end.
 */
package com.mitetia.sdk.common.session;

public interface SessionContext {
    void notifySessionStarted();

    void notifySessionEnded();

    SessionState getState();

    void setState(SessionState sessionState);
}
