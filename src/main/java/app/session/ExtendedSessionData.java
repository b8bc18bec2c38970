/*
 * Adds a redirect URL, which can be set but not read, to SessionData.
 */
package app.session;

public class ExtendedSessionData extends SessionData {
    private String redirectUrl;

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
