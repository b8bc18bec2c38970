/*
 * Posts a caller-supplied JSON object to the requestTranspReqResService URL through the shared
 * Volley queue and hands the reply or error straight to the callback.
 */
package app.mfa;

import com.android.volley.Request;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;

import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import requestqueue.RequestQueueManager;
import app.listener.ResponseCallback;

public class FindMembersService  {
    /**
     * Posts the given payload to the find-members service
     */
    public void findMembers(JSONObject payload, final ResponseCallback callback){
        StringRequest request = new StringRequest(Request.Method.POST, DorteviaApp.getAppContext().getString(R.string.requestTranspReqResService),callback::onResponse,error-> callback.onErrorResponse(error)){
            @Override
            public byte[] getBody() {
                // The JSON is serialized when Volley asks for the body, not when the request is
                // built, so changes made to payload before sending are included; getBytes uses the
                // platform default charset, UTF-8 on Android.
                return payload.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        RequestQueueManager.getInstance(DorteviaApp.getAppContext()).addToRequestQueue(request, "findMembers");

    }
}
