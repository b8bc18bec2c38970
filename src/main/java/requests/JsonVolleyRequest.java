/*
 * Passes every argument unchanged to Volley's JsonObjectRequest and adds no headers, retry policy
 * or parsing of its own; a null jsonRequest sends no body.
 */
package requests;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/** The app's Volley request for JSON services: a JSON object is sent and a JSON object comes back. */
public class JsonVolleyRequest extends JsonObjectRequest {

    public JsonVolleyRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
