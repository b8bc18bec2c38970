/*
 * Builds two Volley string requests and adds them to the queue held by RequestQueueHelper, each
 * under its own tag. The settings request is a GET whose response text goes to callback.onSuccess
 * and whose errors go to callback.onFailure. The prefetch request POSTs a form-encoded body built
 * from the context and profile, and its listeners pass nothing on. Both requests use a 10-second
 * timeout with one retry.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import model.ProfileBean;
import queue.RequestQueueHelper;
import service.ServiceUrls;

import java.util.HashMap;
import java.util.Map;

/** @noinspection Convert2Lambda*/
public abstract class ServiceRequests {
    /**
     * The caller gets exactly one of two outcomes: onSuccess with the raw response string, or
     * onFailure with no error detail.
     */
    public static void requestAppSettings(Context  context,String url, ResponseCallback callback) {
        // GET request for the app settings service
        Request  appsettingsService = new StringRequest(Request.Method.GET, url, new Response.Listener() {

            public void handleResponse(String response) {
                callback.onSuccess(response);
            }
            @Override
            public void onResponse(Object response) {
                // The listener is raw, so onResponse receives Object; the cast holds because a
                // StringRequest delivers its response as a String.
                handleResponse((String) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is dropped because ResponseCallback.onFailure takes no
                // arguments.
                callback.onFailure();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map means the request sends no form parameters.
                return new HashMap<>();
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

            /** @noinspection deprecation*/
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // Initial timeout of 10000 ms, one retry, and a backoff multiplier of 1.0, so the retry
        // also waits 10000 ms: at most two attempts of about 10 s each.
        appsettingsService.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // The helper is reset before the settings request is added; requestPrefetch adds its
        // request without a reset.
        RequestQueueHelper.getInstance(context).reset();
        RequestQueueHelper.getInstance(context).addToQueue(appsettingsService,"AppsettingsService");
    }

    public static void requestPrefetch(final Context context, final ProfileBean profileBean) {
        // The URL comes from the profile's prefetch key, so profileBean must be non-null here,
        // when the request is built.
        final Request prefetchService = new StringRequest(Request.Method.POST, ServiceUrls.buildPrefetchUrl(profileBean.getPrefetchKey()), new Response.Listener() {

            public void handleResponse(String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                }
            }
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // The body is built only when Volley asks for it, and getBytes() with no argument
                // encodes it in the platform default charset.
                return ServiceUrls.buildPrefetchBody(context,profileBean).getBytes();
            }

            /** @noinspection deprecation*/
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        prefetchService.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Uses the application context for the queue helper, whereas requestAppSettings passes the
        // context it was given.
        RequestQueueHelper.getInstance(context.getApplicationContext()).addToQueue(prefetchService,"prefetchServicecall");
    }

}
