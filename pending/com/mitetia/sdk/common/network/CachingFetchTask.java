/*
 * Runs GET requests off the main thread with etag revalidation against a SharedPreferences-backed
 * RequestCache, then reports through a FetchListener. doInBackground loads the cache and sends
 * If-None-Match when a usable entry exists. It stores fresh 200 bodies and falls back to cached
 * content otherwise. statusCode is written in the background and read by deliverResult on the main
 * thread to pick the callback.
 */
package com.mitetia.sdk.common.network;

import android.app.Application;
import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CachingFetchTask extends AsyncTask<String, Void, String> {

    private FetchListener listener;
    private Application application;
    /**
     * Stays 0 when no response code was ever read, for example when every connection attempt
     * threw.
     */
    private int statusCode = 0;

    /**
     * Create a new CachingFetchTask
     *
     * @param listener Pass in an object that implements the FetchListener
     */
    public CachingFetchTask(FetchListener listener) {
        this.listener = listener;
    }

    /**
     * Create a new CachingFetchTask
     *
     * @param application Pass in the hosting application (e.g. for context)
     * @param listener    Pass in an object that implements the FetchListener
     */
    public CachingFetchTask(Application application, FetchListener listener) {
        this.listener = listener;
        this.application = application;
    }


    /**
     * Fetch the given URLs in a background thread, falling back to cached content
     *
     * @param strings the URLs to fetch
     * @return the fetched or cached content
     */
    @Override
    protected String doInBackground(String... strings) {

        // Names the thread after the last 30 characters of the first URL. A 50-character URL
        // contributes characters 20 through 49, and shorter URLs appear whole.
        Thread.currentThread().setName(this.getClass().getSimpleName() + ":" + strings[0].substring(Math.max(0, strings[0].length() - 30), strings[0].length()));
        Util.setGlobalThreadStatsTag();

        HttpURLConnection connection = null;
        String line, result = "";
        BufferedReader reader = null;
        RequestCache cache;
        RequestCache.CacheEntry entry = null;

        for (String url : strings) {
            try {
                URL theurl = new URL(url);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(theurl.openConnection());
                // The cache is reloaded for each URL, so each iteration sees entries saved by
                // earlier ones.
                cache = RequestCache.load(application);
                entry = cache.getEntry(connection);

                if (entry != null && entry.isValid()) {
                    connection.addRequestProperty("If-None-Match", entry.getEtag());
                }
                // getResponseCode sends the request, which is why the If-None-Match header must be
                // added first.
                int serverResponseCode = connection.getResponseCode();
                statusCode = serverResponseCode;
                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so a multi-line body is joined without
                        // separators.
                        result += line;
                    }

                    cache.put(application, connection, result);
                } else if (serverResponseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (entry != null) {
                        result = entry.getContent();
                    }
                } else {
                    if (entry != null) {
                        result = entry.getContent();
                    }
                }
            } catch (Exception e) {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                // After an exception statusCode keeps its earlier value, so with no prior response
                // the cached content is delivered through the status-0 branch.
                if (entry != null) {
                    result = entry.getContent();
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                Util.closeResource(reader);
            }

        }

        return result;
    }

    protected void deliverResult(String s) {
        if (statusCode == HttpURLConnection.HTTP_OK)
            listener.onSuccess(s);
        else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED || (statusCode == 0 && s != null && s.length() > 0)) {
            listener.onCachedResult(s);
        } else {
            listener.onFailure(statusCode, FailureReason.fromStatusCode(statusCode));
        }
    }

    /**
     * AsyncTask calls this on the main thread, so the listener callbacks run there.
     */
    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }
}
