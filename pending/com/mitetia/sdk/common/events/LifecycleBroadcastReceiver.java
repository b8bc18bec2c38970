/*
 * Listens for SDK lifecycle broadcasts and logs each one. The constructor registers the receiver
 * with the application, and each intent is turned back into a LifecycleEvent from its EVENT_TYPE
 * extra.
 */
package com.mitetia.sdk.common.events;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class LifecycleBroadcastReceiver extends BroadcastReceiver implements LifecycleEventHandler {

  public LifecycleBroadcastReceiver(Application application) {
    IntentFilter filter = new IntentFilter("com.mitetia.sdk.lifecycleEvent");
    // From API 33 the receiver is registered as not exported, so only this app's broadcasts reach
    // it; earlier versions use the plain registration.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      application.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      application.registerReceiver(this, filter);
    }
  }

  @Override
  public void handleEvent(LifecycleEvent event) {
    Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("Event received: %s", event.getEventType()));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String typeString = intent.getStringExtra("EVENT_TYPE");
    LifecycleEvent event = new LifecycleEvent(LifecycleEvent.EventType.fromValue(typeString));
    handleEvent(event);
  }
}
