/*
 * Carries either a result object or a VolleyError to LiveData observers; the requests here post
 * parsed results with a null error.
 */
package app.pharmacy.requests;

import com.android.volley.VolleyError;

public class ResponseWrapper<T> {

    private Object data;
    private VolleyError error;

    public ResponseWrapper(Object data, VolleyError error) {
        this.data = data;
        this.error = error;
    }

    public Object getData() {
        return data;
    }

    public VolleyError getError() {
        return error;
    }

}
