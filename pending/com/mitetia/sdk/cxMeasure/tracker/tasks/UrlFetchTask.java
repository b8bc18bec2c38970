package com.mitetia.sdk.cxMeasure.tracker.tasks;

import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.event.model.TrackingEvent;
import com.mitetia.sdk.common.event.EventDispatcher;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class will take a list of urls and retrieve them, then pass a map of each url
 * to its trimmed response body to the onComplete callback.
 */
public class UrlFetchTask extends AsyncTask<String, Integer, Map<String, String>> {

    /**
     * Receives the url-to-body map on the UI thread after the fetch.
     */
    private FetchCallback<Map<String, String>> callback;

    /**
     * Retrieve all the resources that were requested
     * @param urls urls to fetch
     * @return A hash map of the results
     */
    @Override
    protected Map<String, String> doInBackground(String... urls) {
        Thread.currentThread().setName(getClass().getSimpleName());
        Map<String, String> results = new HashMap<>();
        Util.setGlobalThreadStatsTag();
        // Tracks whether every request failed; each failure also fires an error event
        boolean allFailed = true;
        String lastFailure = null;
        for (String url : urls) {
            try {
                String body = readUrl(url);
                if (body != null) {
                    // Successful refresh
                    results.put(url, body.trim());
                }
                allFailed = false;
            } catch (IOException e) {
                Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, String.format("Attempted HTTP GET to: %s", url));
                EventDispatcher.dispatch(new TrackingEvent(TrackingEvent.EventType.TrackerError).addAttribute("fs_reason", (Object) url));
                // Only the most recent failing url is remembered. Earlier failures are visible
                // only through their events.
                lastFailure = url;
            }
        }
        // With no urls at all this stays true, so the map holds only "ERROR" mapped to null.
        if (allFailed) {
            // Record the last failed url under the ERROR key
            results.put("ERROR", lastFailure);
        }
        return results;
    }

    public void setCallback(FetchCallback<Map<String, String>> callback) {
        this.callback = callback;
    }

    /**
     * Fetch the url to a string
     * @param link The url to fetch
     * @return a string representation of the server's response
     */
    private String readUrl(String link) throws IOException {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader r = null;
        try {
            URL url;

            url = new URL(link);

            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            in = new java.io.BufferedInputStream(urlConnection.getInputStream());
            r = new BufferedReader(new InputStreamReader(in));
            String line;
            String buffer = "";
            // Lines are joined with no separator between them.
            while ((line = r.readLine()) != null) {
                buffer += line;
            }
            Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, String.format(Locale.CANADA, "HTTP GET to %s returned code: %d", link, urlConnection.getResponseCode()));
            return buffer;
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, String.format("Attempted HTTP GET to: %s", link));
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, e.getMessage(), e);
            // Rethrown so doInBackground counts this url as failed and dispatches its error event.
            throw new IOException(e);
        } finally {
            // Disconnecting first, then closing the streams. A failure closing "in" propagates as
            // an IOException from the finally block.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                in.close();
            }
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                    Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Protected so subclasses can deliver a result through the same path as onPostExecute.
     */
    protected void deliverResult(Map<String, String> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        deliverResult(result);
    }

    public interface FetchCallback<T> {
        void onComplete(T result);
    }
}
