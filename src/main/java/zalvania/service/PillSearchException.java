package zalvania.service;

/**
 * Exception type for errors encountered when calling PillIdentification server.
 */
public class PillSearchException  extends Exception {

    /**
     * searchPills throws this no-argument form, so callers get no message or cause.
     */
    public PillSearchException() {
    }

    public PillSearchException(String message) {
        super(message);
    }
}
