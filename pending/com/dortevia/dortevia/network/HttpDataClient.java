/*
 * Holds one process-wide client that makes blocking HTTP calls with Apache HttpClient, each routed
 * through FirebasePerfHttpClient. init must store a Context before getData runs, because getData
 * reads string resources and the device UUID through it. getData sends a GET carrying device-token
 * headers and any WebView cookies held for the target, reads the body, then writes the response's
 * Set-Cookie values back into CookieManager and saves certain token cookies in preferences.
 * postData chains postTokenService, TokenStateParser, UserPreferences and ErrorReporter, while the
 * other POST helpers just return the response body as a string.
 */
package com.dortevia.dortevia.network;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.exceptions.HostException;
import com.dortevia.dortevia.core.exceptions.ServerResponseException;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.dortevia.dortevia.util.L;
import com.dortevia.dortevia.util.NetworkUtil;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

import token.TokenState;
import token.TokenStateParser;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

import preferences.PrefKey;
import preferences.UserPreferences;
import preferences.PreferencesHelper;

import reporting.ErrorReporter;

/**
 * An internal client for making http calls.
 */
public final class HttpDataClient {

    private static final String TAG = HttpDataClient.class.getSimpleName();
    private static final String COOKIE_PREFS = "cookie_prefs";
    private static final String LOGIN_ATTEMPT_KEY = "login_attempt_key";
    /**
     * Request header that getData fills from CookieManager; SET_COOKIE_HEADER names the response
     * headers whose values are copied back into it.
     */
    private static final String COOKIE_HEADER = "Cookie";
    private static final String SET_COOKIE_HEADER = "Set-Cookie";
    private static final int MAX_LOGIN_ATTEMPS_COUNT_TO_REMOVE_COOKIE = 5;
    public static final String HTTP = "http://";

    /**
     * Singleton instance.
     */
    private static HttpDataClient instance = new HttpDataClient();

    /**
     * Returns the eagerly created instance, which cannot make GET calls until init has set its
     * context.
     */
    public static HttpDataClient getInstance() {
        return instance;
    }

    /** Connection timeout. */
    private static final int CONNECTION_TIMEOUT = 360000;

    /** Socket timeout. */
    private static final int SOCKET_TIMEOUT = 360000;

    /** Retrieve data from the server using an HTTP GET call. */
    public String getData(final String url) throws HostException,
            ServerResponseException {

        L.i(TAG, url);
        final String readData;

        // A null or empty URL fails fast as a ServerResponseException rather than a HostException,
        // before any client is created.
        if ((null == url) || TextUtils.isEmpty(url)) {
            throw new ServerResponseException("Empty URL");
        }

        HttpClient httpClient = null;

        try {
            // The device token is the device UUID with its hyphens removed, so a 36-character UUID
            // string becomes 32 hex characters.
            final DeviceUuidFactory factory = new DeviceUuidFactory(context);
            final UUID uuid = factory.getDeviceUuid();
            final String deviceToken = uuid.toString().replaceAll("-", "");

            final HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters,
                    SOCKET_TIMEOUT);

            // A new client with a 360000 ms timeout is built for every call and is shut down in
            // the finally block below, so no connections outlive the call.
            httpClient = NetworkService.createHttpClientWithTimeout(360000);

            final HttpGet httpGetQuery = new HttpGet(url);
            String thirdpartyurl =context.getString(R.string.third_party_domain);

            httpGetQuery.setHeaders(NetworkUtil.createHeaderArray(deviceToken,context.getString(R.string.fake_device_token)));
            final String cookie;
            // URLs on the third-party domain read cookies stored under the bare domain, so every
            // path on that domain shares one cookie set; other URLs look up cookies by their full
            // URL.
            if(url.contains(thirdpartyurl)){
                cookie = CookieManager.getInstance().getCookie(thirdpartyurl);
            }
            else{
            cookie = CookieManager.getInstance().getCookie(url);}
            // The Cookie header is added only when CookieManager returns something, so a null or
            // empty result sends no Cookie header at all.
            if (!TextUtils.isEmpty(cookie)) {
                httpGetQuery.setHeader(COOKIE_HEADER, cookie);
            }

            // Logs only header names, never their values.
            Header[] headers         = httpGetQuery.getAllHeaders();
            if(headers.length> 0) {
                for (Header key : headers)
                    L.i(TAG, "Header : "+ key.getName());
            }


            try {
                HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpGetQuery);
                final HttpEntity responseEntity = response.getEntity();
                final InputStream inputStream = responseEntity.getContent();
                // consumeContent runs in finally so the entity is released even when readInput
                // throws, before the connection manager is shut down.
                try {
                    readData = readInput(inputStream);
                } finally {
                    responseEntity.consumeContent();
                }

                /* Sync cookies */
                Header[] cookies = response.getHeaders(SET_COOKIE_HEADER);
                // Token-service and third-party URLs store each cookie under the third-party
                // domain, matching the lookup above; the token-service test comes first so it wins
                // when a URL matches both. Other URLs store under the request URL.
                for (Header rawCookie : cookies) {
                    if(url.contains(context.getString(R.string.token_service_url))){
                        L.i(TAG, "URL --> THIRD PARTY");
                        CookieManager.getInstance().setCookie(context.getString(R.string.third_party_domain), rawCookie.getValue());}
                    else if(url.contains(context.getString(R.string.third_party_domain))){
                        CookieManager.getInstance().setCookie(context.getString(R.string.third_party_domain), rawCookie.getValue());}
                    else{
                            L.i(TAG, "URL --> UNET");
                            // LtpaToken2 is tested before LtpaToken because the shorter name is
                            // contained in the longer one; in the reverse order an LtpaToken2
                            // cookie would land under LPTATOKEN_KEY. The full header text from
                            // toString is saved, not just getValue().
                            if (rawCookie.toString().contains("LtpaToken2")) {
                                PreferencesHelper.getInstance().putString(PrefKey.LPTATOKEN2_KEY, rawCookie.toString());
                            } else if (rawCookie.toString().contains("LtpaToken")) {
                                PreferencesHelper.getInstance().putString(PrefKey.LPTATOKEN_KEY, rawCookie.toString());
                            }
                            CookieManager.getInstance().setCookie(url, rawCookie.getValue());
                            }
                }
                // Flushes CookieManager so later calls and WebViews see the cookies just stored.
                CookieSyncManager.getInstance().sync();
            } finally {
                // Runs whether or not the body was read, releasing the per-call client.
                httpClient.getConnectionManager().shutdown();
            }

        } catch (ClientProtocolException exception) {
            L.e(TAG, exception.getMessage(), exception);
            throw new HostException(exception.getMessage(), exception);
        } catch (IOException exception) {
            L.e(TAG, exception.getMessage(), exception);
            throw new ServerResponseException(exception.getMessage(), exception);
        } catch (Exception exception) {
            L.e(TAG, exception.getMessage(), exception);
            throw new ServerResponseException(exception.getMessage(), exception);
        }

        // Reached only when the body was read, because every failure path above throws.
        return readData;
    }

    /** Application context. */
    private Context context;

    private HttpDataClient() {
    }

    /** Initialize the HTTP client. */
    public void init(final Context applicationContext) {
        // Held for as long as the process-wide instance lives, so passing an Activity here would
        // keep that Activity alive.
        this.context = applicationContext;
    }

    public void postData(String url) throws JSONException {
        L.d(TAG, "postData");
        String responseToken = postTokenService(url);
        // The token and its expiry parsed from the token-service response are written to
        // UserPreferences before any error reporting happens.
        TokenState tokenState = TokenStateParser.parse(responseToken);
        final String token = tokenState.getToken();
        final String expireTimeStamp = tokenState.getExpireTimeStamp();
        UserPreferences.getInstance().setToken(token);
        UserPreferences.getInstance().setTokenExpireTimeStamp(expireTimeStamp);
        final ErrorReporter errorReporter = ErrorReporter.getInstance();
        String errorDetails = errorReporter.getErrorDetails();
        // Error details are expected as two parts joined by ";;". With no separator, for example
        // "abc" giving ["abc"], or with a trailing empty part, for example "a;;" giving ["a"]
        // because split drops trailing empty strings, values[1] throws. The catch below then skips
        // the report and postData returns normally.
        String[] values = errorDetails.split(";;");
        try {
            errorReporter.report(token, values[0], values[1]);
        } catch (ArrayIndexOutOfBoundsException e) {
            new StringBuilder().append("error occurred at ").append(e.getMessage());
        } catch (Exception e) {
            new StringBuilder().append("error occurred at ").append(e.getMessage());
        }
    }


    /**
     * Sends a POST with no body. BasicResponseHandler returns the body for status codes below 300
     * and throws HttpResponseException, an IOException, otherwise, so a non-2xx reply or a
     * malformed URL both yield "".
     */
    public String postMemberInfoToken(String url) {
        String response = "";
        final HttpClient httpClient = NetworkService.createHttpClientWithTimeout(360000);

        try {
            final URI uri = new URI(url);
            final HttpPost httpPost = new HttpPost(uri);
            final ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                response = FirebasePerfHttpClient.execute(httpClient, httpPost, responseHandler);
            } catch (IOException e) {
                new StringBuilder().append("error occurred at ").append(e.getMessage());
            }
        } catch (URISyntaxException e) {
            new StringBuilder().append("error occurred at ").append(e.getMessage());
        }
        return response;
    }

    /**
     * Same request as postMemberInfoToken, with an added log line; an empty string is the result
     * on any URI or I/O failure.
     */
    public String postTokenService(String url) {
        L.d(TAG, "postTokenService");
        String response = "";
        HttpClient httpClient = NetworkService.createHttpClientWithTimeout(360000);

        try {
            final URI uri = new URI(url);
            final HttpPost httpPost = new HttpPost(uri);
            final ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                response = FirebasePerfHttpClient.execute(httpClient, httpPost, responseHandler);
            } catch (IOException e) {
                new StringBuilder().append("error occurred at ").append(e.getMessage());
            }
        } catch (URISyntaxException e) {
            new StringBuilder().append("error occurred at ").append(e.getMessage());
        }
        return response;
    }

    /**
     * Unlike the other POST helpers, this returns null rather than "" when the URI is malformed,
     * the encoding is rejected or the request fails.
     */
    public String postPrescAuthToken(String url, String params) {
        String serviceResponse = null;
        final HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters,
                SOCKET_TIMEOUT);
        L.d(TAG, "postPrescService");
        HttpClient httpClient;

        httpClient = NetworkService.createHttpClientWithTimeout(360000);

        try {
            final URI uri = new URI(url);
            final HttpPost httpPost = new HttpPost(uri);
            // When params is null the POST is sent with no body; otherwise the string is sent
            // as-is, encoded with the UTF8 charset name.
            if (params != null) {
                HttpEntity entity;
                entity = new StringEntity(params, "UTF8");
                httpPost.setEntity(entity);
            }
            final ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                serviceResponse = FirebasePerfHttpClient.execute(httpClient, httpPost, responseHandler);
            } catch (IOException e) {
                new StringBuilder().append("error occurred at ").append(e.getMessage());
            }

        } catch (URISyntaxException e) {
            new StringBuilder().append("error occurred at ").append(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            new StringBuilder().append("error occurred at ").append(e.getMessage());
        }

        return serviceResponse;
    }

    /**
     * Reads data from the input stream and returns the data as a string.
     * 
     * @throws IOException on error.
     */
    public String readInput(final InputStream inputStream) throws IOException {

        // InputStreamReader with no charset decodes with the platform default charset.
        final InputStreamReader in = new InputStreamReader(inputStream);

        final StringBuilder buffer = new StringBuilder();
        final char[] readinputbuffer = new char[1024];
        try {
            int offset;
            // Reads in chunks of up to 1024 chars and appends only the count read; read returns -1
            // at end of stream. For example, 2500 chars arrive as 1024, 1024 and 452, and then the
            // loop ends.
            while ((offset = in.read(readinputbuffer)) > -1) {
                buffer.append(readinputbuffer, 0, offset);
            }
        } catch (IOException error) {
            L.e(TAG, error.getMessage(), error);
            throw error;
        } finally {
            // Closing the reader also closes the wrapped stream. An IOException thrown here is
            // rethrown and replaces any exception already leaving the try block.
            try {
                in.close();
            } catch (IOException error) {
                L.e(TAG, error.getMessage(), error);
                throw error;
            }
        }

        return buffer.toString();
    }
}
