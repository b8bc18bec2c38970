/*
 * Keeps login results in one shared instance that SessionResponseParser fills in: a status,
 * logged-in and failed flags, a token id and a site token. getInstance creates the instance on its
 * first call and returns that same object afterwards. The status and the logged-in flag can be set
 * here but not read back.
 */
package app.session;

public class SessionManager {
    static SessionManager instance;
    private String oneSiteToken;
    private String tokenId;
    private String status;
    private boolean failed;
    private boolean loggedIn;

    private SessionManager() {

    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }


    public String getOneSiteToken() {
        return oneSiteToken;
    }

    public String getTokenId() {
        return tokenId;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean res) {
        this.failed = res;
    }

    public void setLoggedIn(boolean res) {

        loggedIn = res;
    }

    public void setOneSiteToken(String res) {
        this.oneSiteToken = res;
    }

    public void setStatus(String res) {
        status = res;
    }

    public void setTokenId(String res) {
        tokenId = res;
    }

}
