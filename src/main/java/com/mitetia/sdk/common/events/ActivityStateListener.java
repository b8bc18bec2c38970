/*
 * Callbacks for an activity being started, resumed, paused and stopped.
 */
package com.mitetia.sdk.common.events;

import android.app.Activity;

public interface ActivityStateListener {
  void onActivityStarted(Activity activity);

  void onActivityResumed(Activity activity);

  void onActivityPaused(Activity activity);

  void onActivityStopped(Activity activity);
}
