/*
 * Base for senders that post JSON payloads through a replaceable HttpPostClient, while subclasses
 * decide whether to transmit, what to prepare and which headers to send. scheduleTransmission
 * keeps at most one pending task in scheduledTask on a single-thread executor, and isScheduled
 * reads that same field.
 */
package com.mitetia.sdk.common.eventLogging.transmission;

import android.content.Context;

import com.mitetia.sdk.common.ConfigurationManager;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.concurrent.SingleThreadExecutor;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.HttpHeaders;
import com.mitetia.sdk.common.network.HttpPostClient;
import com.mitetia.sdk.common.network.RequestCallback;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class EventTransmitter {
  protected static final String CONTENT_TYPE = "application/json";
  protected static final int SCHEDULE_DELAY_SECONDS = 15;
  protected static final String SDK_VERSION = "1.0.0-Android";
  protected ScheduledFuture<?> scheduledTask;
  protected SingleThreadExecutor scheduler = new SingleThreadExecutor();
  HttpPostClient sender = new HttpPostClient();

  protected abstract void prepareTransmit();

  /**
   * Cancels any pending task, interrupting it if running, before scheduling again, so repeated
   * calls leave only the newest task. The command first runs one 15-second delay after a real
   * configuration is seen.
   */
  protected void scheduleTransmission(Context context, Runnable command) {
    if (scheduledTask != null) {
      scheduledTask.cancel(true);
    }

    // While the configuration is still a ConfigurationStub, scheduling is retried after the delay.
    if (ConfigurationManager.getInstance().getConfiguration() instanceof ConfigurationStub) {
      scheduledTask = scheduler.schedule(() -> scheduleTransmission(context, command), SCHEDULE_DELAY_SECONDS, TimeUnit.SECONDS);
      return;
    }

    scheduledTask = scheduler.schedule(command, SCHEDULE_DELAY_SECONDS, TimeUnit.SECONDS);
  }

  protected abstract boolean canTransmit();

  public void setSender(HttpPostClient sender) {
    this.sender = sender;
  }

  protected void transmitPayload(String targetURL, HttpHeaders headers, String payload, Object identifier, RequestCallback callback, boolean sovereignDB) {
    Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Transmitting payload:" + payload);
    sender.post(targetURL, payload, identifier, callback, headers, sovereignDB);
  }

  protected abstract HttpHeaders getRequestHeaders();

  public HttpPostClient getSender() {
    return sender;
  }

  public boolean isScheduled() {
    // True only while the latest task is neither cancelled nor finished, which includes the wait
    // for a real configuration.
    return scheduledTask != null && !scheduledTask.isCancelled() && !scheduledTask.isDone();
  }
}
