package app.listener;

import com.android.volley.VolleyError;

public interface ResponseCallback<T> {
    /**
     * The response arrives as Object, not T, so callers must cast it.
     */
    void onResponse(Object response);
    void onErrorResponse(VolleyError error);
}
