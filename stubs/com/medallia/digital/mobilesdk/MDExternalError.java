// Stand-in for the Medallia feedback SDK's error (served by no registry).
package com.medallia.digital.mobilesdk;

public class MDExternalError {
    private final String message;

    public MDExternalError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
