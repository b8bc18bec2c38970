/*
 * Reuses the inherited RetryPolicy unchanged and only supplies the preferences name it works
 * under.
 */
package com.mitetia.sdk.common.ingestion;

import com.mitetia.sdk.common.eventLogging.transmission.RetryPolicy;

public class IngestionRetryParameters extends RetryPolicy
{
    @Override
    protected String getPreferencesName()
    {
        return "com.mitetia.sdk.common.ingestionEventLogging.publishing.IngestionEventRetryParameters";
    }
}
