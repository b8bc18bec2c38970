/*
 * Holds an unchangeable outcome: a Status and, for failures, the exception behind it.
 */
package asyncwork;

/**
 * The outcome a worker fragment ({@code core/async/fragment/BaseAsyncFragment}) hands to its listener:
 * success (with optional data), an error, or a cancel.
 */
public class AsyncResult {

    public enum Status {
        SUCCESS,
        ERROR,
        CANCEL
    }

    private final Status status;
    private final Object data;
    private final Exception error;

    /**
     * For SUCCESS or CANCEL, data and error stay null; they also stay null if ERROR is passed
     * here.
     */
    public AsyncResult(Status status) {
        this.status = status;
        this.data = null;
        this.error = null;
    }

    /**
     * Always gives status ERROR, whatever the exception is.
     */
    public AsyncResult(Exception error) {
        this.status = Status.ERROR;
        this.data = null;
        this.error = error;
    }

    public Status getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public Exception getError() {
        return error;
    }
}
