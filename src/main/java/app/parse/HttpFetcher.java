/*
 * Performs GET and POST requests through a client built by HttpClientFactory and returns the
 * response body as a string. fetch builds device-id headers and attaches any stored cookie for the
 * URL. It then reads the body through readStream, copies every Set-Cookie header back into the
 * CookieManager store and syncs it, choosing the cookie key from resource strings looked up in the
 * context. The shared instance needs setContext to be called before fetch, because fetch reads
 * those strings and the device id through that context. post sends an empty POST and returns "" on
 * failure instead of throwing.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.errors.HttpProtocolException;
import exceptions.NetworkException;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.dortevia.dortevia.util.NetworkUtil;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Thin wrapper around Apache HttpClient that performs GET and POST requests,
 * mirrors response cookies into the WebView cookie store and wraps transport
 * failures in NetworkException.
 */
public final class HttpFetcher implements WebFetcher {

    private static final String TAG = "d";

    /**
     * Created when the class loads, so getInstance never returns null; the context field is shared
     * by every caller of this one instance.
     */
    private static HttpFetcher INSTANCE = new HttpFetcher();

    private Context context;

    private HttpFetcher() {
        // Singleton Class
    }

    public static HttpFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the whole response body. A ClientProtocolException becomes HttpProtocolException,
     * while an IOException or any other exception thrown inside the try becomes NetworkException.
     */
    public String fetch(final String url) throws NetworkException, HttpProtocolException {
        String responseContent = "";
        AppLogger.i(TAG, url);
        // Rejects null or empty URLs before the context is touched, so this check works even if
        // setContext was never called.
        if (null == url || TextUtils.isEmpty(url)) {
            throw new NetworkException("Empty URL");
        }

        try {
            // Getting the deviceUuid
            String deviceUuid = new DeviceUuidFactory(context).getDeviceUuid().toString();

            // Removes every hyphen from the device id text before it is passed into the request
            // headers.
            deviceUuid = deviceUuid.replaceAll("-", "");

            final HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 360000);
            HttpConnectionParams.setSoTimeout(httpParameters, 360000);

            final HttpClient httpClient = HttpClientFactory.createClient(360000);
            final HttpGet get = new HttpGet(url);

            get.setHeaders(NetworkUtil.createHeaderArray(deviceUuid, DorteviaApp.getFakeDeviceToken()));

            String cookie = null;
            // A URL containing this resource string shares the cookie entry stored under that
            // string, so the lookup uses the string as the key instead of the full URL; any other
            // URL looks up its own cookies.
            if (url.contains(context.getString(2132019563))) {
                cookie = CookieManager.getInstance().getCookie(context.getString(2132019563));
            } else {
                cookie = CookieManager.getInstance().getCookie(url);
            }

            // No Cookie header is sent when the store returns nothing for the key.
            if (!TextUtils.isEmpty(cookie)) {
                get.setHeader("Cookie", cookie);
            }

            // Only header names are logged, never their values.
            Header[] headers = get.getAllHeaders();

            if (headers.length > 0) {
                for (Header header : headers) {
                    AppLogger.i(TAG, "Header : " + header.getName());
                }
            }

            try {
                HttpResponse response = FirebasePerfHttpClient.execute(httpClient, get);
                HttpEntity entity = response.getEntity();
                InputStream webStream = entity.getContent();
                // consumeContent runs even when reading fails, so the entity is released before
                // the exception reaches the outer catch blocks.
                try {
                    responseContent = this.readStream(webStream);
                } finally {
                    entity.consumeContent();
                }
                //get cookies
                Header[] ckes = response.getHeaders("Set-Cookie");
                // Each Set-Cookie header is stored under a key chosen in order: URLs matching the
                // first resource string and URLs matching the second both store under the second
                // string, so they share one cookie entry; any other URL stores under itself.
                for (Header h : ckes) {
                    if (url.contains(context.getString(2132019580))) {
                        AppLogger.i(TAG, "URL --> THIRD PARTY");
                        CookieManager.getInstance().setCookie(context.getString(2132019563), h.getValue());
                    } else if (url.contains(context.getString(2132019563))) {
                        CookieManager.getInstance().setCookie(context.getString(2132019563), h.getValue());
                    } else {
                        AppLogger.i(TAG, "URL --> UNET");
                        // LtpaToken2 must be tested first because "LtpaToken" is a prefix of it;
                        // in the other order an LtpaToken2 header would be saved under
                        // LPTATOKEN_KEY. The whole header text, name included, is saved.
                        if (h.toString().contains("LtpaToken2")) {
                            PreferencesHelper.getInstance().setValue(PreferenceKey.LPTATOKEN2_KEY, h.toString());
                        }
                        else if (h.toString().contains("LtpaToken")) {
                            PreferencesHelper.getInstance().setValue(PreferenceKey.LPTATOKEN_KEY, h.toString());
                        }
                        CookieManager.getInstance().setCookie(url, h.getValue());
                    }
                }
                // Pushes the cookies just set to persistent storage so that WebView pages can read
                // them.
                CookieSyncManager.getInstance().sync();
            } finally {
                // Shuts down this per-call client's connection manager whether the request
                // succeeded or threw, releasing its connections.
                httpClient.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException e) {
            AppLogger.e(TAG, e.getMessage() , e);
            throw new HttpProtocolException(e.getMessage(), e);
        } catch (IOException e) {
            AppLogger.e(TAG, e.getMessage() , e);
            throw new NetworkException(e.getMessage(), e);
        } catch (Exception e) {
            AppLogger.e(TAG, e.getMessage() , e);
            throw new NetworkException(e.getMessage(), e);
        }
        return responseContent;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * BasicResponseHandler returns the body only for a successful status and throws
     * ClientProtocolException otherwise. A non-2xx status, a bad URI or an I/O error is therefore
     * only logged, and the method returns "".
     */
    public String post(final String url) {
        String response = "";
        HttpClient client = HttpClientFactory.createClient(360000);
        URI uri;
        try {
            uri = new URI(url);
            HttpPost postMethod = new HttpPost(uri);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();

            try {
                response = FirebasePerfHttpClient.execute(client, postMethod, responseHandler);
            } catch (ClientProtocolException e) {
                String errorMessage = e.getMessage();
                Log.e(TAG, "error occurred at " + errorMessage);
            } catch (IOException e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        } catch (URISyntaxException e1) {
            Log.e(TAG, "error occurred at " + e1.getMessage());
        }
        return response;
    }

    /**
     * Reads the stream in 1024-char chunks until read returns -1 and joins them into one string.
     * The reader is given no charset, so it uses the platform default. Closing the reader also
     * closes the stream.
     */
    public String readStream(final InputStream stream) throws IOException {
        final InputStreamReader reader = new InputStreamReader(stream);
        final StringBuilder sb = new StringBuilder();
        try {
            final char[] buffer = new char[1024];
            int count;
            while((count = reader.read(buffer)) > -1) {
                sb.append(buffer, 0, count);
            }
        } catch (IOException e) {
            AppLogger.e(TAG, e.getMessage(), e);
            throw e;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                AppLogger.e(TAG, e.getMessage(), e);
                throw e;
            }
        }
        return sb.toString();
    }

}
