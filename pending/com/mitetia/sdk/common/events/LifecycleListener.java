/*
 * Callback invoked with each LifecycleEvent, for code that forwards or reacts to it.
 */
package com.mitetia.sdk.common.events;

public interface LifecycleListener {
  void onLifecycleEvent(LifecycleEvent event);
}
