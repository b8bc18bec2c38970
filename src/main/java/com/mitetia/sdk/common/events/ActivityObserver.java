/*
 * Callbacks for each stage of an activity's lifecycle, from creation through saving state to
 * destruction, passing the Bundle where one exists.
 */
package com.mitetia.sdk.common.events;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityObserver {

  void activityCreated(Activity activity, Bundle bundle);

  void activityDestroyed(Activity activity);

  void activityPaused(Activity activity);

  void activityResumed(Activity activity);

  void activitySaveInstanceState(Activity activity, Bundle bundle);

  void activityStarted(Activity activity);

  void activityStopped(Activity activity);
}
