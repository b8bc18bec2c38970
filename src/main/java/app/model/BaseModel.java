/*
 * Mutable status holder: parsers set the code and message, and readers ask isSuccess.
 */
package app.model;

/**
 * The status part every reply of the older refill services carries (statusCode, statusDesc), which
 * the XML handlers in net/dorroria fill and the refill tasks read. Code 0 means success.
 */
public class BaseModel {
    /**
     * Starts at -1, so a reply whose status was never set is not treated as success.
     */
    private int code = -1;
    private String message;

    public void setStatusCode(int code) {
        this.code = code;
    }

    public void setStatusDescription(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
