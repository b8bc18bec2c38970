package app.parse;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import exceptions.NetworkException;

/**
 * The app's plain HTTP client for the service URLs it keeps in its preferences (logout, session
 * and status calls): GET a URL, POST a session action, and build Apache clients with a timeout for
 * the older fetchers.
 */
public class HttpClientFactory {
    private static final int TIMEOUT_MS = 60000;

    /** An Apache client whose connection and read timeouts are both {@code timeoutMs}. */
    public static HttpClient createClient(int timeoutMs) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        return new DefaultHttpClient(params);
    }

    /** Reports a failure of a service call to the crash log. */
    public static void reportError(Exception exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    /** GETs the URL and returns the reply body; a non-2xx status is a NetworkException. */
    public String request(String url) throws NetworkException {
        return send("GET", url, null);
    }

    /** Same as {@link #request(String)}. */
    public String executeRequest(String url) throws NetworkException {
        return request(url);
    }

    /**
     * POSTs a session action (login, refresh, logout, status) with the user's credentials to the
     * session URL and returns the reply body; an empty URL sends nothing and returns null.
     */
    public String sendSessionRequest(String url, String action, String userName, String password)
            throws NetworkException, XmlPullParserException, IOException, JSONException {
        if (TextUtils.isEmpty(url)) return null;
        String form = "action=" + enc(action) + "&userName=" + enc(userName) + "&password=" + enc(password);
        return send("POST", url, form);
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private String send(String method, String url, String form) throws NetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new NetworkException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
                return buffer.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
