/*
 * Checked exception built from a message and an underlying cause.
 */
package app.session;

public class SessionException extends Exception {
    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
