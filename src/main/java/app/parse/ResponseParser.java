/*
 * Turns the JSON text of a sign-in reply into a LinkCollection. The top-level attributes fill the
 * collection, and each entry of the "links" array becomes a LinkContainer, added in array order.
 * Any JSON error reaches the caller as a SessionException, so callers handle only one checked
 * exception.
 */
package app.parse;

import com.dortevia.dortevia.api.LinkContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.LinkCollection;
import app.session.SessionException;
import app.session.SessionModel;

/** Parses the menu-structure reply of a sign-in into the session's link collection. */
public final class ResponseParser {

    private ResponseParser() {
    }

    /**
     * Reads the collection's own attributes (label, url, rel, icon, host, path, timeout in seconds)
     * and its links (id, title, url).
     */
    public static SessionModel parseLoginResponse(String json) throws SessionException {
        try {
            JSONObject root = new JSONObject(json);
            LinkCollection collection = new LinkCollection();
            // optString gives an empty string for a missing key, so absent attributes become ""
            // rather than null.
            collection.setLabel(root.optString("label"));
            collection.setUrl(root.optString("url"));
            collection.setRel(root.optString("rel"));
            collection.setIcon(root.optString("icon"));
            collection.setHost(root.optString("host"));
            collection.setPath(root.optString("path"));
            // optLong gives 0 when "timeout" is missing or cannot be read as a number.
            collection.setTimeoutSeconds(root.optLong("timeout"));
            JSONArray links = root.optJSONArray("links");
            // A reply without a "links" array returns a collection with no links instead of
            // failing.
            if (links != null) {
                for (int i = 0; i < links.length(); i++) {
                    // getJSONObject throws when an entry is not an object, and the catch below
                    // turns that into a SessionException, so one bad entry fails the whole parse.
                    JSONObject link = links.getJSONObject(i);
                    collection.addLink(new LinkContainer(link.optString("id"), link.optString("title"), link.optString("url")));
                }
            }
            return collection;
        } catch (JSONException e) {
            throw new SessionException("Unable to parse the menu structure", e);
        }
    }
}
