/*
 * Storage contract used by IngestionPublisher: events are stored one at a time or by whole
 * payload, assembled into one IngestionPayload, and removed by payload.
 */
package com.mitetia.sdk.common.storage;

import android.content.Context;

import com.mitetia.sdk.common.event.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.persistence.PersistedEvent;

public interface PayloadStore
{
    boolean storeEvent(PersistedEvent event);
    boolean isEmpty();
    IngestionPayload buildPayload(Context context);
    boolean storePayload(IngestionPayload payload);
    boolean removePayload(IngestionPayload payload);
    void close();
}
