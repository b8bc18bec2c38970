/*
 * Callback receiving either a typed response or a Volley error.
 */
package app.listener;

import com.android.volley.VolleyError;

public interface ResponseCallback<T> {
    void onResponse(T response);
    void onErrorResponse(VolleyError error);
}
