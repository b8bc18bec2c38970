/*
 * Sends stored events to the ingestion endpoint. publish hands scheduleTransmission a task that
 * builds a payload from the store and posts it to the event-logging URL read from Environment. The
 * payload is serialized without internalType and passed to transmitPayload with the callback,
 * which logs the outcome and reports success or failure to ErrorReporter.
 */
package com.mitetia.sdk.common.ingestion;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.ingestionEventLogging.ErrorReporter;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.EnvironmentKeys;
import com.mitetia.sdk.common.event.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.transmission.EventTransmitter;
import com.mitetia.sdk.common.network.HttpHeaders;
import com.mitetia.sdk.common.network.RequestCallback;
import com.mitetia.sdk.common.serialization.GsonProvider;
import com.mitetia.sdk.common.storage.PayloadStore;

public class IngestionPublisher extends EventTransmitter implements PayloadSender
{
    /**
     * This is assigned by prepareTransmit in the constructor and passed on every transmitPayload
     * call.
     */
    RequestCallback callback;
    private IngestionPayload pendingPayload;

    public IngestionPublisher()
    {
        // Without this call, the callback would still be null when sendPayload forwards it.
        prepareTransmit();
    }

    void sendPayload(String fullPath, IngestionPayload payload)
    {
        // Using the Gson without internal type keeps the class name that storage needs out of the
        // request body.
        String json = GsonProvider.getGsonWithoutInternalType().toJson(payload);
        // The same payload object goes along with the request, so the callback receives it back as
        // inPayload.
        transmitPayload(fullPath, getRequestHeaders(), json, payload, callback, canTransmit());
    }

    @Override
    protected HttpHeaders getRequestHeaders()
    {
        return new HttpHeaders()
                    .setContentType("application/json")
                    .addHeader("Request-API-Version", "1.0.0-Android");
    }

    void postPayload(IngestionPayload payload)
    {
        sendPayload(Environment.getAsString(EnvironmentKeys.EnvironmentKey.FORESEE_EVENT_LOGGING_URL), payload);
    }

    @Override
    public void sendStoredEvents(Context context, final PayloadStore store)
    {
        // While a SERVICE_NAME system property is set, nothing is sent from here.
        if(System.getProperty("SERVICE_NAME") != null)
            return;

        publish(context, store);
    }

    public void publish(final Context context, final PayloadStore store)
    {
        // The payload is built inside the task, so it reflects what the store holds when the task
        // runs, not when publish was called.
        scheduleTransmission(context, new Runnable() {
            @Override
            public void run() {
                IngestionPayload payload = store.buildPayload(context);
                postPayload(payload);
            }
        });
    }

    @Override
    protected void prepareTransmit()
    {
        callback = new RequestCallback()
        {
            @Override
            public void reportError(ErrorType type, Object inPayload, String message, boolean shouldRetry)
            {
                Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, String.format("Payload transmission failed : %s : %s", type, message));
                // The cast holds because sendPayload passes only IngestionPayload objects to
                // transmitPayload.
                ErrorReporter.reportPayloadFailure((IngestionPayload)inPayload, type);
            }

            @Override
            public void onSuccess(Object inPayload)
            {
                Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Payload transmitted successfully");
                ErrorReporter.reportPayloadSuccess((IngestionPayload)inPayload);
            }
        };
    }

    @Override
    protected boolean canTransmit()
    {
        // Transmission is never blocked by a condition in this class.
        return true;
    }
}
