/*
 * A checked exception that only passes its message and cause up to Exception.
 */
package app.errors;

/** Raised when an HTTP exchange breaks the protocol (a malformed or unexpected reply). */
public class HttpProtocolException extends Exception {
    public HttpProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
