/*
 * A checked exception. Callers can pass a message alone, or a message with the cause kept.
 */
package errors;

/** Raised when a backend service cannot be reached or answers with an HTTP error status or a service failure. */
public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
