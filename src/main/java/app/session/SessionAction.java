/*
 * Names four session actions, each paired with the lowercase string that getValue returns.
 */
package app.session;

public enum SessionAction {
    LOGIN("login"), REFRESH("refresh"), LOGOUT("logout"), STATUS("status");

    private String value;

    SessionAction(final String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
