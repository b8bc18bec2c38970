/*
 * Callback base for request outcomes. Subclasses implement onSuccess and the four-argument
 * reportError, and the two-argument reportError forwards to it with null request and response.
 */
package com.mitetia.sdk.common.network;

import com.google.gson.annotations.SerializedName;

import annotations.InternalApi;

public abstract class RequestCallback {

    /**
     * The SerializedName values replace the constant names when Gson serializes or parses these
     * errors.
     */
    public enum ErrorType {
        @SerializedName("Client error")
        ClientError,
        @SerializedName("Server error")
        ServerError,
        @SerializedName("Connection Refused")
        ConnectionRefused,
        @SerializedName("Network Restricted")
        NetworkRestricted,
        @SerializedName("Bad Response")
        BadResponse,
        @SerializedName("Unknown error")
        UnknownError
    }

    public abstract void onSuccess(@InternalApi Object originalRequest);

    public void reportError(ErrorType errorType, boolean retry) {
        reportError(errorType, null, null, retry);
    }

    public abstract void reportError(ErrorType errorType, @InternalApi Object request, @InternalApi String response, boolean retry);

}
