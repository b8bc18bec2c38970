/*
 * A lazily created, process-wide instance holds two strings that the reply handlers overwrite on
 * each reply, so readers only ever see the most recent status.
 */
package com.dortevia.dortevia.core;

/**
 * Status code and description of the last XML service reply, as the reply handlers parsed them.
 */
public class ResponseStatusHolder {

    private static ResponseStatusHolder instance;
    private String statusCode = "";
    private String statusDescription = "";

    /**
     * Synchronized so that two threads asking at the same moment cannot create two instances.
     */
    public static synchronized ResponseStatusHolder getInstance() {
        if (instance == null) {
            instance = new ResponseStatusHolder();
        }
        return instance;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        // Null is stored as the empty string, so the getters never return null; before any reply
        // both values are empty as well.
        this.statusCode = statusCode == null ? "" : statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription == null ? "" : statusDescription;
    }
}
