/*
 * Carries a personalization response: a status code and description, reference and token
 * identifiers, and a list of PersonalizationContents entries. toString prints the status and
 * identifier fields first and then the list, whose elements render through their own toString.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import java.util.ArrayList;
import java.util.List;

public class PersonalizationContent {
    /**
     * Starts empty rather than null so callers can iterate or add at once; the setter replaces the
     * reference, and the getter hands out the live list.
     */
    private List<PersonalizationContents> personalizationContentsList = new ArrayList<>();
    private String refId;
    private String statusCode;
    private String statusDesc;
    private String tokenId;

    public List<PersonalizationContents> getPersonalizationContentsList() {
        return this.personalizationContentsList;
    }

    public String getRefId() {
        return this.refId;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public String getStatusDesc() {
        return this.statusDesc;
    }

    public String getTokenId() {
        return this.tokenId;
    }

    public void setPersonalizationContentsList(List<PersonalizationContents> personalizationContentsList) {
        this.personalizationContentsList = personalizationContentsList;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public String toString() {
        // Each entry in the list expands to its full field dump, so the output grows with the
        // number of entries.
        return "PersonalizationContent{statusCode='" + this.statusCode + "', statusDesc='" + this.statusDesc + "', refId='" + this.refId + "', tokenId='" + this.tokenId + "', personalizationContentsList=" + this.personalizationContentsList + "}";
    }
}
