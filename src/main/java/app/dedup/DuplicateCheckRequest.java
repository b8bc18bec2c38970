/*
 * Immutable value holding one failure report. All fields are set once in the constructor and read
 * through getters, and the class is Serializable so it can travel as an intent extra.
 */
package app.dedup;

import java.io.Serializable;

/**
 * A failure report (e.g. a certificate-pinning failure) carried in an intent extra "Report":
 * its source, type, code, message and details, and the full report text. DuplicateFilter compares
 * the first five values to suppress repeats.
 */
public class DuplicateCheckRequest implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String source;
    private final String type;
    /**
     * A primitive, so the code is never null, unlike the string fields.
     */
    private final int code;
    private final String message;
    private final String details;
    private final String content;

    public DuplicateCheckRequest(String source, String type, int code, String message, String details, String content) {
        this.source = source;
        this.type = type;
        this.code = code;
        this.message = message;
        this.details = details;
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public String getContent() {
        return content;
    }
}
