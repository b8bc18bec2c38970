/*
 * Stores a session's token, user name, session id, region, locale, a dirty flag and an attribute
 * map as a SessionModel. Only the token and the map can be read back. The dirty flag starts false
 * and markDirty only ever sets it to true.
 */
package app.session;

import java.util.HashMap;
import java.util.Map;

public class SessionData implements SessionModel {
    private Map attributes;
    private boolean dirty;
    private String locale;
    private String region;
    private String sessionId;
    private String token;
    private String userName;

    public SessionData() {
        super();
        this.dirty = false;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Creates the map on the first call and then returns that same live instance, so changes made
     * by callers stay in this session.
     */
    public Map getAttributes() {
        if (this.attributes == null) {
            this.attributes = new HashMap();
        }

        return this.attributes;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
