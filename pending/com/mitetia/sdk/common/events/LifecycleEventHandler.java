/*
 * Callback for code that consumes a LifecycleEvent after it is delivered.
 */
package com.mitetia.sdk.common.events;

public interface LifecycleEventHandler {

  void handleEvent(LifecycleEvent event);

}
