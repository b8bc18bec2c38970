package errors;

/** A service answered with an HTTP error status. */
public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
