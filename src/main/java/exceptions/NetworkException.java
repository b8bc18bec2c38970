/*
 * A checked exception, available with or without a wrapped cause.
 */
package exceptions;

/** Raised when a service call gives no usable reply. */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
