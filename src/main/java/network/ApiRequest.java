/*
 * Extends Volley's StringRequest only so that getHeaders returns a fresh, mutable map and throws
 * no checked exception.
 */
package network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Volley request for XML/text services: the reply body comes back as a String.
 * Callers override getBody/getBodyContentType/getHeaders/getParams/parseNetworkResponse as needed;
 * getHeaders is called from those overrides without a throws clause, so it declares none here.
 */
public class ApiRequest extends StringRequest {

    public ApiRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /** A mutable HashMap, which callers cast to and add their headers to. */
    @Override
    public Map<String, String> getHeaders() {
        try {
            // Each call makes a new copy, so headers added to one returned map do not carry over
            // to the next call.
            return new HashMap<>(super.getHeaders());
        } catch (AuthFailureError e) {
            // An auth failure yields an empty map rather than an exception.
            return new HashMap<>();
        }
    }
}
