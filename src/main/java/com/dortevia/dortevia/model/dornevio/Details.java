/*
 * Holds one Results value, which GetMemberDetailsResponse reaches through
 * getDetails().getResults().
 */
package com.dortevia.dortevia.model.dornevio;

public class Details {
    private Results Results;

    public Results getResults() {
        return Results;
    }

    public void setResults(Results results) {
        Results = results;
    }
}
