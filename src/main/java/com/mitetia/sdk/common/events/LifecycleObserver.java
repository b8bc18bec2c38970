/*
 * Adds callbacks for named events starting, stopping, pausing, resuming or failing, plus
 * reactivation, to the activity callbacks.
 */
package com.mitetia.sdk.common.events;

public interface LifecycleObserver extends ActivityStateListener {
  void onEventStarted(String eventType);

  void onEventStopped(String eventType);

  void onEventPaused(String eventType);

  void onEventResumed(String eventType);

  void onEventFailed(String message);

  void onReactivated();
}
