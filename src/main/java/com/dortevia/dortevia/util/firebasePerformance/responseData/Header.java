/*
 * Plain Gson model with read-only getters; a field missing from the JSON stays null.
 */
package com.dortevia.dortevia.util.firebasePerformance.responseData;

/**
 * The header of a JSON service reply: status code and description. Gson fills the fields by name.
 */
public class Header {
    private String statusCode;
    private String statusDescription;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }
}
