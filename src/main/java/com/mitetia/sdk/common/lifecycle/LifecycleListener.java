/*
 * Callbacks a listener gets when a session begins and when it ends.
 */
package com.mitetia.sdk.common.lifecycle;

public interface LifecycleListener {
    void onSessionStarted();
    void onSessionEnded();
}
