/*
 * Base for the XML request services: the constructor stores the request queue and an environment
 * name picked by the saved environment index, and subclasses use the helpers for the API key and
 * base URL and to report failures. Every failure reaches the caller as a ResponseWrapper with a
 * null value and a VolleyError whose message is the code and text joined by one space.
 */
package app.pharmacy.requests;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;

import requestqueue.RequestQueueManager;

abstract class BaseService {
    RequestQueueManager queue;
    Context context;
    String environment;

    BaseService(Context context) {
        this.context = context;
        queue = RequestQueueManager.getInstance(context);
        // The saved position indexes the environment array resource, so it must lie within that
        // array or construction throws.
        this.environment = context.getResources().getStringArray(R.array.environment_array)[PreferencesHelper.getInstance().getEnvPosition()];
    }
    void postError(MutableLiveData data, String code, String message) {
        data.postValue(new ResponseWrapper<>(null, new VolleyError(code + " " + message)));
    }

    String getApiKey() {
        String apiKey = "";
        DorteviaApp appContext = (DorteviaApp) context.getApplicationContext();
        // Environment names other than the four listed fall through and leave the key empty.
        switch (environment) {
            case "sit1":
            case "sit2":
            case "sit3":
                apiKey = DorteviaApp.getApiKeySit();
                break;
            case "prod":
                apiKey = DorteviaApp.getApiKeyProd();
                break;
        }
        return apiKey;
    }

    String getApiSecret() {
        String apiSecret = "";
        DorteviaApp appContext = (DorteviaApp) context.getApplicationContext();

        apiSecret = DorteviaApp.getApiSecret();

        return apiSecret;
    }

    String getBaseUrl() {
        return context.getString(R.string.DORTEVIA_SERVER_URL);
    }

    void handleErrorResponse(MutableLiveData data, VolleyError error) {
        // With no network response there is no status or body, so the posted message is a single
        // space.
        if (error == null || error.networkResponse == null) {
            postError(data, "", "");
            return;
        }

        String rawMessage = error.networkResponse.data != null ? new String(error.networkResponse.data) : "";
        String code = String.valueOf(error.networkResponse.statusCode);
        postError(data, code, rawMessage);
    }
}
