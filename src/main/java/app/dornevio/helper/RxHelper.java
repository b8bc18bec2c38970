/*
 * Singleton that holds two pieces of shared claim-flow state. The first is the entries list of
 * open claim activities. The second is one Settings object that builds POST requests, tags them
 * and queues them through RequestQueueManager; its clear cancels everything under that tag.
 * convertDateToDisplay is a standalone formatter that uses neither.
 */
package app.dornevio.helper;

import android.content.Context;

import app.listener.ResponseCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import requestqueue.RequestQueueManager;

/**
 * Shared state of the reimbursement-claim screens: the claim activities now open (so the flow can
 * close them together) and the claim services' settings, through which a module's operation is
 * posted to the claim services host.
 */
public final class RxHelper {

    private static final RxHelper INSTANCE = new RxHelper();

    /** The claim activities now open, in the order they started. */
    public final ArrayList entries = new ArrayList();

    /**
     * One Settings per process, so every post shares the same request tag.
     */
    private final Settings settings = new Settings();

    private RxHelper() {
    }

    public static RxHelper getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * A member date of birth as the claim services send it (yyyy-MM-dd, or with a time part) in the
     * MM/dd/yyyy form the screens show; text in any other form is shown as it came.
     */
    public String convertDateToDisplay(String serviceDate) {
        // A null date yields empty text rather than an exception.
        if (serviceDate == null) {
            return "";
        }
        try {
            // Only the first ten characters, the date part, are parsed: for example,
            // "1984-03-07T00:00:00" becomes "1984-03-07" and is shown as "03/07/1984".
            String day = serviceDate.length() > 10 ? serviceDate.substring(0, 10) : serviceDate;
            // New SimpleDateFormat instances are made on each call, since that class is not
            // thread-safe.
            java.util.Date parsed = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(day);
            return new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(parsed);
        } catch (java.text.ParseException e) {
            return serviceDate;
        }
    }

    /** The claim services: base address from R.string.rx_services_base_url, one request tag. */
    public static final class Settings {

        private static final String TAG = "RxServices";

        /**
         * POSTs the JSON payload to {base}/{module}/{operation}; the reply text, or the error,
         * goes to the callback on the main thread.
         */
        public void post(String module, String operation, JSONObject payload, final ResponseCallback callback) {
            Context context = DorteviaApp.getAppContext();
            // The base string is joined with module and operation; for example, post("claims",
            // "getDraft", ...) targets the base followed by /claims/getDraft.
            String url = context.getString(R.string.rx_services_base_url) + "/" + module + "/" + operation;
            // The body is encoded once here, so getBody returns the same bytes if Volley retries
            // the request.
            final byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Both listeners only forward, so the callback alone decides what a
                            // reply or an error means.
                            callback.onResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onErrorResponse(error);
                        }
                    }) {
                // Overriding both methods replaces the params-based body that StringRequest would
                // build with the raw JSON bytes.
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public byte[] getBody() {
                    return body;
                }
            };
            // Tagging with TAG is what lets clear cancel these requests later.
            RequestQueueManager.getInstance(context).addToRequestQueue(request, TAG);
        }

        /** Drops the claim-service requests still waiting (sign-out, session end). */
        public void clear() {
            Context context = DorteviaApp.getAppContext();
            // Before the app context exists there is no queue to cancel, so nothing happens.
            // Cancelled requests deliver to neither listener, so callers get no callback.
            if (context != null) {
                RequestQueueManager.getInstance(context).getRequestQueue().cancelAll(TAG);
            }
        }
    }
}
