package requests;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The app's JSON request over Volley: (method, url, JSON body, listener, error listener); callers
 * override getHeaders.
 */
public class JsonVolleyRequest extends JsonObjectRequest {

    public JsonVolleyRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
