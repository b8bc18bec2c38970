/*
 * Groups three kinds of work. send, behind request and sendSessionRequest, runs one
 * HttpURLConnection exchange and returns the body as text. The refill methods go through
 * postRefillForm, which posts a URL-encoded form and lets a SAX handler build the typed result.
 * createClient and reportError are static helpers for other fetchers. No state is kept between
 * calls, so one instance can serve any number of them.
 */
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
import app.model.Attribute;
import app.model.BaseModel;
import app.model.Catalog;
import app.model.Contact;
import app.model.Order;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import errors.ServerUnavailableException;
import errors.ServiceException;
import net.dorroria.AddressListXmlHandler;
import net.dorroria.RefillListXmlHandler;
import net.dorroria.StatusXmlHandler;
import net.dorroria.TokenXmlHandler;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;


/**
 * The app's plain HTTP client for the service URLs it keeps in its preferences (logout, session
 * and status calls): GET a URL, POST a session action, and build Apache clients with a timeout for
 * the older fetchers.
 */
public class HttpClientFactory {
    /**
     * 60 seconds, used for both connecting and reading in send; postRefillForm sets its own
     * values.
     */
    private static final int TIMEOUT_MS = 60000;

    /** An Apache client whose connection and read timeouts are both {@code timeoutMs}. */
    public static HttpClient createClient(int timeoutMs) {
        // Both timeouts take the same value; for example, createClient(15000) allows 15 s to
        // connect and 15 s between reads.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        return new DefaultHttpClient(params);
    }

    /** Reports a failure of a service call to the crash log. */
    public static void reportError(Exception exception) {
        // Records the exception without rethrowing, so the caller still decides how to recover.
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
        // Checks only for a null or empty URL; enc sends null credentials as empty values.
        if (TextUtils.isEmpty(url)) return null;
        // For example, action "login", user "a b" and password "p&q" give
        // action=login&userName=a+b&password=p%26q.
        String form = "action=" + enc(action) + "&userName=" + enc(userName) + "&password=" + enc(password);
        return send("POST", url, form);
    }

    private static String enc(String value) {
        try {
            // Every Java platform must support UTF-8, so the catch is not reached in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * One exchange per call: open, optionally write the form, check the status, read the whole
     * body, and disconnect in every case.
     */
    private String send(String method, String url, String form) throws NetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only a call with a form sets doOutput, so a GET leaves the output stream untouched.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone yet, and blocks until the
            // status line arrives or the read timeout hits.
            int status = connection.getResponseCode();
            // Any status outside 200 to 299, for example 404 or 500, is rejected before the body
            // is read.
            if (status < 200 || status >= 300) {
                throw new NetworkException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop; the buffer grows
                // to hold the whole body.
                for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
                // The body is always decoded as UTF-8, whatever charset the reply declares.
                return buffer.toString("UTF-8");
            }
        } catch (IOException e) {
            // Connect, write, status and read failures all leave as NetworkException, with the
            // IOException as the cause.
            throw new NetworkException(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, so the connection is released even after an
            // exception.
            if (connection != null) connection.disconnect();
        }
    }

    // ---- Easy refill, older flow (VelriTecBaseActivity, VelriTecVerifyActivity): form posts to the
    // refill server (R.string.DORTEVIA_SERVER_URL + "velritec/..."), XML replies read by the
    // net/dorroria handlers. ----

    public Contact requestStart(String apiKey, String apiSecret, String deviceId, String deviceToken,
                                String rxNumber, String dateOfBirth, boolean scanned) throws Exception {
        // The handler is filled while postRefillForm parses the reply, so its result is read only
        // after that call returns.
        TokenXmlHandler handler = new TokenXmlHandler();
        // Arguments come as name and value pairs in order, and scanned is sent as the text true or
        // false.
        postRefillForm("velritec/start", handler, "apiKey", apiKey, "apiSecret", apiSecret, "deviceID", deviceId,
                "deviceToken", deviceToken, "rxNumber", rxNumber, "dateOfBirth", dateOfBirth, "scanned", String.valueOf(scanned));
        return handler.getResponse();
    }

    public Order requestVerify(String apiKey, String apiSecret, String deviceId, String token) throws Exception {
        AddressListXmlHandler handler = new AddressListXmlHandler();
        postRefillForm("velritec/verify", handler, "apiKey", apiKey, "apiSecret", apiSecret, "deviceID", deviceId, "tokenID", token);
        return handler.getResponse();
    }

    public Catalog requestItems(String apiKey, String apiSecret, String deviceId, String deviceToken, String token) throws Exception {
        RefillListXmlHandler handler = new RefillListXmlHandler();
        postRefillForm("velritec/items", handler, "apiKey", apiKey, "apiSecret", apiSecret, "deviceID", deviceId,
                "deviceToken", deviceToken, "tokenID", token);
        return handler.getResponse();
    }

    public Attribute addPaymentAccount(String apiKey, String apiSecret, String deviceId, String token,
                                       String encryptedCardNumber, String ccv, String expirationDate) throws Exception {
        StatusXmlHandler handler = new StatusXmlHandler();
        postRefillForm("velritec/paymentAccount", handler, "apiKey", apiKey, "apiSecret", apiSecret, "deviceID", deviceId,
                "tokenID", token, "creditCardNumber", encryptedCardNumber, "ccv", ccv, "expirationDate", expirationDate);
        // Returns the handler's status rather than a response object, unlike the calls above.
        return handler.getStatus();
    }

    public Order getRefillDetails(String apiKey, String apiSecret, String deviceId, String token) throws Exception {
        AddressListXmlHandler handler = new AddressListXmlHandler();
        postRefillForm("velritec/details", handler, "apiKey", apiKey, "apiSecret", apiSecret, "deviceID", deviceId, "tokenID", token);
        return handler.getResponse();
    }

    public BaseModel submitOrder(String apiKey, String apiSecret, String deviceId, String token, String paymentId,
                                 String address1, String address2, String city, String state, String zipCode,
                                 String zipCodeSuffix, String rxNumbers, String usageTypeCode, String shippingCode,
                                 String shippingCost) throws Exception {
        StatusXmlHandler handler = new StatusXmlHandler();
        postRefillForm("velritec/submitOrder", handler, "apiKey", apiKey, "apiSecret", apiSecret, "deviceID", deviceId,
                "tokenID", token, "paymentId", paymentId, "address1", address1, "address2", address2, "city", city,
                "state", state, "zipCode", zipCode, "zipCodeSuffix", zipCodeSuffix, "rxNumbers", rxNumbers,
                "usageTypeCode", usageTypeCode, "shippingCode", shippingCode, "shippingCost", shippingCost);
        return handler.getStatus();
    }

    /**
     * Encodes the pairs, posts them to the refill server and parses the reply into handler. A
     * failure at any step escapes as an exception, so handler holds a result only when this
     * returns normally.
     */
    private void postRefillForm(String path, DefaultHandler handler, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are read two at a time; with an odd count, the last name has no value and is
        // skipped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (form.length() > 0) form.append('&');
            // A null value is sent as the name followed by an empty value.
            form.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
        }
        // The path is appended as it is, so the server URL string must supply any separating
        // slash.
        String url = DorteviaApp.getAppContext().getString(R.string.DORTEVIA_SERVER_URL) + path;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A failure while writing the form becomes ServerUnavailableException, as does one
            // while reading the status, so callers can tell an unreachable server from a rejected
            // request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                throw new ServerUnavailableException(url, e);
            }
            int status;
            try {
                status = connection.getResponseCode();
            } catch (IOException e) {
                throw new ServerUnavailableException(url, e);
            }
            // Only 200 passes; any other code, 204 included, becomes ServiceException without the
            // body being read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ServiceException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                // The parser drives the handler's callbacks, and malformed XML or I/O errors here
                // propagate as they are, unwrapped.
                SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            }
        } finally {
            // Disconnects even when a step above threw.
            connection.disconnect();
        }
    }
}
