/*
 * Contract for sending whatever a PayloadStore holds; IngestionPublisher implements it.
 */
package com.mitetia.sdk.common.ingestion;

import android.content.Context;

import com.mitetia.sdk.common.storage.PayloadStore;

public interface PayloadSender
{
    void sendStoredEvents(Context context, PayloadStore payloadStore);
}
