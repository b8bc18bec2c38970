/*
 * Parses a JSON session response into the shared SessionManager and returns that same instance.
 * The top-level status and data.loggedIn are required and throw JSONException when absent. The
 * data.errors, tokenID and oneSiteToken entries are optional, and a missing one leaves the value
 * from an earlier parse in place.
 */
package app.session;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SessionResponseParser {
    public static SessionManager parse(String json) throws JSONException {
        SessionManager sessionManager = SessionManager.getInstance();

        JSONObject jsonObject = new JSONObject(json);
        sessionManager.setStatus(jsonObject.getString("status"));
        // A missing data object or loggedIn key throws here, after the status has already been
        // stored on the shared instance.
        sessionManager.setLoggedIn(jsonObject.getJSONObject("data").getBoolean("loggedIn"));
        // Reads hasError from data.errors when that object is present and holds the key.
        JSONObject errors = jsonObject.getJSONObject("data").optJSONObject("errors");
        if (errors != null && errors.has("hasError")) {
            sessionManager.setFailed(jsonObject.getJSONObject("data").getJSONObject("errors").getBoolean("hasError"));
            if (sessionManager.isFailed()) {
                // Throws when the failed response carries no message list.
                jsonObject.getJSONObject("data").getJSONObject("errors").getJSONArray("messages");
            }
        }
        if (jsonObject.getJSONObject("data").has("tokenID")) {
            sessionManager.setTokenId(jsonObject.getJSONObject("data").getString("tokenID"));
        }
        if (jsonObject.getJSONObject("data").has("oneSiteToken")) {
            sessionManager.setOneSiteToken(jsonObject.getJSONObject("data").getString("oneSiteToken"));
        }
        return sessionManager;
    }
}
