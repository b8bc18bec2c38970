/*
 * Lazily creates one process-wide Volley queue on the first getInstance call and sends every
 * request through it after stamping the caller's tag on it; add is only an alias of
 * addToRequestQueue.
 */
package requestqueue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** One Volley request queue for the whole app; requests are tagged so they can be cancelled. */
public class RequestQueueManager {

    private static RequestQueueManager instance;
    private final RequestQueue requestQueue;

    private RequestQueueManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first calls can't build two queues; only the first caller's context
     * is used, and only as its application context, so no activity is held.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public <T> void add(Request<T> request, String tag) {
        addToRequestQueue(request, tag);
    }

    /**
     * Cancels just this one request, whatever tag it carries; Volley then delivers none of its
     * callbacks.
     */
    public void removeRequest(Request<?> request) {
        request.cancel();
    }
}
