/*
 * Posts request data over HTTP and reports the outcome through a RequestCallback. The object
 * overload serialises the data with a shared Gson instance and passes the JSON to the string
 * overload. That overload opens a connection wrapped by Firebase Performance Monitoring and lets
 * writeBody send the headers and body. It then maps the status code onto one callback: success for
 * 2xx, client error for 4xx, server error for 5xx. Once a connection exists, the finally block
 * closes its input stream and disconnects, whether the request succeeded or threw.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.EnvironmentConfig;
import com.mitetia.sdk.common.utils.Util;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.util.Locale;

public class HttpPostClient extends AbstractRequestSender {
    /**
     * A single static Gson serves every client and call, so all request objects are serialised
     * with Gson's default settings.
     */
    private static Gson gson = new Gson();

    @Override
    public void send(String url, Object requestData, RequestCallback requestCallback, HttpHeaders requestHeaders, boolean shouldCompress) {
        String json = gson.toJson(requestData);
        // This branch does not return, so send still goes ahead with a null body after
        // reportError.
        if (json == null) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, String.format("HTTPPostClient: Error serialising object: %s", requestData.toString()));
            requestCallback.reportError(RequestCallback.ErrorType.ClientError, json, null, false);
        }
        send(url, json, requestData, requestCallback, requestHeaders, shouldCompress);
    }

    @Override
    public void send(String url, String body, Object requestData, RequestCallback requestCallback, HttpHeaders requestHeaders, boolean shouldCompress) {
        HttpURLConnection connection = null;
        try {
            Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, String.format("Http request to %s", url));
            Util.setGlobalThreadStatsTag();
            URL u = new URL(url);
            // The cast holds for http and https URLs; any other scheme makes it throw
            // ClassCastException, which the catch reports as UnknownError.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
            connection.setRequestMethod("POST");
            // Compression needs both the caller's flag and the environment switch.
            boolean sendCompressed = shouldCompress && Environment.getAsBoolean(EnvironmentConfig.EnvironmentKeys.FORESEE_SHOULD_ENABLE_GZIP);
            // Gzip is used only when both conditions hold, e.g. shouldCompress true but the
            // environment key false sends the body uncompressed.
            writeBody(connection, body, requestHeaders, sendCompressed);
            // This blocks until the server replies; an unreachable host throws here or inside
            // writeBody and goes straight to the catch.
            int responseCode = connection.getResponseCode();
            // The 2xx response body is read to the end and thrown away.
            if (responseCode >= 200 && responseCode <= 299) {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while (in.readLine() != null) {}
                requestCallback.onSuccess(requestData);
            } else if (responseCode >= 400 && responseCode <= 499) {
                requestCallback.reportError(RequestCallback.ErrorType.ClientError, requestData, null, false);
            } else if (responseCode >= 500 && responseCode <= 599) {
                requestCallback.reportError(RequestCallback.ErrorType.ServerError, requestData, null, false);
            }
            // Codes outside the three handled ranges, such as 304, call neither onSuccess nor
            // reportError and only reach the INFO log below.
            if (responseCode >= 400)
                Logging.log(Logging.LogLevel.WARN, LogTags.NETWORK, String.format(Locale.CANADA, "Request to %s failed with code: %d", url, responseCode));
            else {
                // A fixed locale keeps the digit formatting independent of the device locale.
                final String messageString = String.format(Locale.CANADA, "Http response: %d", responseCode);
                Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, messageString);
            }
        } catch (Exception e) {
            // A refused or unreachable connection is reported for retry. Every other
            // exception reports UnknownError with no retry.
            if (e instanceof ConnectException || e instanceof NoRouteToHostException) {
                requestCallback.reportError(RequestCallback.ErrorType.ConnectionRefused, requestData, null, true);
            } else {
                // The message goes to the capture tag, not the network tag, and the full exception
                // is attached for its stack trace.
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                requestCallback.reportError(RequestCallback.ErrorType.UnknownError, requestData, null, false);
            }
        } finally {
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                } catch (IOException exception) {
                    // the input stream may be unavailable, e.g. after an error response
                }
                // This runs after the close attempt, whether or not closing threw, so the
                // connection is always released once it was opened.
                connection.disconnect();
            }
        }
    }
}
