/*
 * Carries an access token and an authenticated flag as a SessionModel; the token starts null and
 * the flag false until their setters run.
 */
package app.session;

public class AuthStatus implements SessionModel {
    private String accessToken;
    private boolean authenticated;

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
