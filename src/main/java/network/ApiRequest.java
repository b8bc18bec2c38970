package network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The app's Volley request for XML/text services: the reply body comes back as a String.
 * Callers override getBody/getBodyContentType/getHeaders/getParams/parseNetworkResponse as needed.
 */
public class ApiRequest extends StringRequest {

    public ApiRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
