package exceptions;

/**
 * A network call that failed or answered nothing usable ("Network problem"). Written from its
 * callers: thrown with a message, or with a message and the cause.
 */
public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
