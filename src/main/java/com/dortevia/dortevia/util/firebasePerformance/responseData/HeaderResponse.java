/*
 * Outermost Gson model of a reply; getResponse is null when the JSON has no "response" member.
 */
package com.dortevia.dortevia.util.firebasePerformance.responseData;

/**
 * A JSON service reply {"response": {"header": {...}, "detail": {...}}} as HeaderParser reads it.
 */
public class HeaderResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }
}
