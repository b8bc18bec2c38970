/*
 * Forwards each lifecycle event to other receivers as an Android broadcast built from the event's
 * own intent.
 */
package com.mitetia.sdk.common.events;

import android.content.Context;

public class BroadcastLifecycleListener implements LifecycleListener {
  private final Context context;

  public BroadcastLifecycleListener(Context context) {
    this.context = context;
  }

  @Override
  public void onLifecycleEvent(LifecycleEvent event) {
    context.sendBroadcast(event.toIntent());
  }
}
