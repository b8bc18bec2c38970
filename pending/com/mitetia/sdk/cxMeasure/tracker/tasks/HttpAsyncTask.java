/*
 * Runs one HTTP GET or POST on an AsyncTask worker thread and hands the response stream and status
 * code to a subclass's processResponse. doInBackground takes the URL as its first argument and
 * calls doRequest, which picks a connection builder by requestMethod. Both builders share
 * setCommonRequestProperties and send the collected parameters, either in the URL query or as a
 * UTF-8 form body. A failure is stored in thrown on the worker thread and read back in
 * onPostExecute, which calls onComplete for a non-null result and onFailure otherwise.
 */
package com.mitetia.sdk.cxMeasure.tracker.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class HttpAsyncTask<T> extends AsyncTask<String, Void, T> {
    /**
     * Both timeouts are in milliseconds.
     */
    public static final int CONNECT_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 5000;
    private String userAgent;
    private RequestMethod requestMethod;

    /**
     * Kept in insertion order and sent in that order; repeated keys are sent as repeated pairs. It
     * is read on the worker thread, so parameters should be added before execute.
     */
    List<Pair<String, String>> params = new ArrayList<>();
    private AsyncCallback<T> callback;
    /**
     * Stays null when processResponse returns null without an exception, so onFailure can receive
     * null.
     */
    private Throwable thrown;

    protected HttpAsyncTask(RequestMethod requestMethod, String userAgent) {
        this.userAgent = userAgent;
        this.requestMethod = requestMethod;
    }

    /**
     * Abstract method to process a successful response from the server.
     * @param inputStream the returned input stream
     * @param responseCode the HTTP response code
     */
    protected abstract T processResponse(InputStream inputStream, int responseCode);

    /**
     * Only params[0] is used, and an empty argument array throws. The thread name keeps the last
     * 30 characters of the URL; for a 12-character URL, Math.max(0, -18) is 0, so the whole URL is
     * kept.
     */
    @Override
    protected T doInBackground(String... params) {
        // Name the current thread after the task and the last part of the URL
        Thread.currentThread().setName(getClass().getSimpleName() + ":" + params[0].substring(Math.max(0, params[0].length() - 30), params[0].length()));
        Util.setGlobalThreadStatsTag();
        return doRequest(params[0]);
    }

    /**
     * Make an http request to the specified location, then call the processResponse
     * function with the input stream returned from the server.
     * @param url URL to fetch
     * @return an object as defined by the implementing class
     */
    private T doRequest(String url) {

        HttpURLConnection urlConnection = null;
        T returnThing = null;
        try {
            // Only IOException is caught below, so a null requestMethod makes this switch throw
            // NullPointerException out of the task.
            switch ((requestMethod)) {
                case POST:
                    urlConnection = connectionForPostRequest(url);
                    break;
                case GET:
                    urlConnection = connectionForGetRequest(url);
                    break;
            }
            urlConnection.connect();
            // HttpURLConnection throws here for status 400 and above, so processResponse only sees
            // lower codes.
            InputStream in = urlConnection.getInputStream();
            Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, String.format(Locale.CANADA, "HTTP GET to %s returned code: %d", url, urlConnection.getResponseCode()));
            // Process the response
            returnThing = processResponse(in, urlConnection.getResponseCode());

        } catch (SocketTimeoutException e) {
            // Socket timeout, return null
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, String.format(Locale.CANADA, "Attempted HTTP GET to: %s socket timed out", url));
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, e.getMessage(), e);
            // SocketTimeoutException extends IOException, so this catch must come first to be
            // reached.
            thrown = e;
        } catch (IOException e) {
            e.printStackTrace();
            // Retrieval failed, return null
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, String.format(Locale.CANADA, "Attempted HTTP GET to: %s", url));
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, e.getMessage(), e);
            thrown = e;
        } finally {
            // Disconnect runs after processResponse returns, so processResponse must finish
            // reading the stream before returning.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Null here is what onPostExecute treats as failure.
        return returnThing;
    }

    private HttpURLConnection connectionForGetRequest(String url) throws IOException {
        HttpURLConnection urlConnection;
        // We're doing a GET request
        String dataString = getDataString();
        String appended = url;
        // With no parameters, the URL is used unchanged.
        if (!dataString.isEmpty()) {
            String separator = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
            appended = url + separator + dataString;
        }
        URL url_ = new URL(appended);
        urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url_.openConnection());

        // Set timeout
        setCommonRequestProperties(urlConnection);

        // Set request method
        urlConnection.setRequestMethod("GET");
        return urlConnection;

    }


    private HttpURLConnection connectionForPostRequest(String url) throws IOException{
        String dataString = getDataString();
        HttpURLConnection urlConnection;
        // URLEncoder output is ASCII, so this character count equals the UTF-8 byte count sent as
        // Content-Length.
        int postDataLength = dataString.length();
        URL url_ = new URL(url);

        urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url_.openConnection());
        // Set connection timeout
        setCommonRequestProperties(urlConnection);

        // Must be set before getOutputStream is called below.
        urlConnection.setDoOutput(true);
        // A 3xx response is not followed, and since it is below 400 it reaches processResponse
        // with its own code.
        urlConnection.setInstanceFollowRedirects(false);
        // Post request
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        urlConnection.setRequestProperty("charset", "utf-8");
        urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        // Opening the output stream already connects, so the later connect() call has no further
        // effect.
        OutputStream outputPost = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputPost, StandardCharsets.UTF_8));
        writer.write(dataString);

        writer.flush();
        writer.close();
        outputPost.close();
        return urlConnection;
    }

    /**
     * Encodes the pairs as a form string; for example (a, "x y") then (b, "1&2") gives
     * "a=x+y&b=1%262". A null key or value throws NullPointerException from URLEncoder.
     */
    private String getDataString() throws UnsupportedEncodingException {
        // Convert params to data string
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Pair<String, String> pair : params) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.first, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.second, "UTF-8"));
        }
        return result.toString();
    }

    /**
     * The same timeouts and User-Agent are applied to GET and POST before their request method is
     * set.
     */
    private void setCommonRequestProperties(HttpURLConnection urlConnection) {
        urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
        urlConnection.setReadTimeout(SOCKET_TIMEOUT);
        // Set user agent
        urlConnection.setRequestProperty("User-Agent", userAgent);
    }

    public void addParameter(String key, String value) {
        Pair<String, String> param = new Pair<>(key,value);
        params.add(param);
    }

    public AsyncCallback<T> getCallback() {
        return callback;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * Runs on the main thread after doInBackground returns. A subclass that returns null from
     * processResponse on success still triggers onFailure.
     */
    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        // Fire callback
        if (callback != null) {
            if (result != null ) {
                callback.onComplete(result);
            } else {
                callback.onFailure(thrown);
            }
        }
    }

    public void setCallback(AsyncCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Takes effect only if called before doRequest reads the field on the worker thread.
     */
    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public enum RequestMethod {
        POST("POST"),
        GET("GET");

        String method;

        RequestMethod(String method) {
            this.method = method;
        }
    }

    /**
     * Exactly one of the two methods is called per run, and only when a callback was set.
     */
    public interface AsyncCallback<T> {
        void onComplete(T result);

        void onFailure(Throwable e);
    }
}
