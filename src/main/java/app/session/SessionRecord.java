package app.session;

public class SessionRecord implements SessionModel {
    /**
     * Only a setter exists; the email is stored but not exposed here.
     */
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
