/*
 * Detail section of a parsed response that holds two token strings through plain getters and
 * setters, filled by Gson by field name.
 */
package com.dortevia.dortevia.util.firebasePerformance.responseData;

public class Detail {
    private String tokenID;

    public String getOneSitetokenId() {
        return OneSitetokenId;
    }

    private String OneSitetokenId;

    public String getTokenID() {
        return tokenID;
    }

    public void setOneSitetokenId(String oneSitetokenId) {
        OneSitetokenId = oneSitetokenId;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }
}
