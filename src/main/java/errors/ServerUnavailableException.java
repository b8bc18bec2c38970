/*
 * A checked exception that carries both a message and its underlying cause.
 */
package errors;

/** The server could not be reached, or answered that it is unavailable. */
public class ServerUnavailableException extends Exception {
    public ServerUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
