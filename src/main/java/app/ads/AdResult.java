package app.ads;

/**
 * Outcome of an operation: a status, and the exception when it failed.
 */
public class AdResult {

    private Object data;
    private Status2 status;
    private Exception error;

    public enum Status2{
        SUCCESS,ERROR,CANCEL;
    }

    public AdResult(Status2 status){
        this.status =status;
    }

    /**
     * An error result always has ERROR status. The status-only constructor leaves error null.
     */
    public AdResult(Exception error){
        this.error = error;
        this.status = Status2.ERROR;
    }

    public Exception getError() {
        return error;
    }


    public Object getData() {
        return data;
    }

    public Status2 getStatus() {
        return status;
    }
}
