package com.mitetia.sdk.common.network;

/**
 * Callbacks run on the UI thread, from onPostExecute.
 */
public interface FetchListener {
    /**
     * Implement to provide a way for consumer to know the URL request succeeded
     *
     * @param result the request response
     */
    void onSuccess(String result);

    /**
     * Implement to provide a way for consumer to know the URL request failed
     *
     * @param statusCode   The HTTP status code returned error-ful result
     * @param failureType The reason why the request failed
     */
    void onFailure(int statusCode, FailureReason failureType);

    /**
     * Implement to provide a way for consumer to know the URL request returned a cached result
     *
     * @param result the cached request response
     */
    void onCachedResult(String result);
}
