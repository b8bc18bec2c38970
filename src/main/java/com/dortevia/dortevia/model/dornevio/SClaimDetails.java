/*
 * Holds parent, child and compound form identifiers, a wfriID, a response type and a static value
 * as strings, in one shared instance reached through getInstance. Values one caller writes are
 * seen by every later caller until clearObject drops the instance. After that, getInstance starts
 * a new object with every field null.
 */
package com.dortevia.dortevia.model.dornevio;

public class SClaimDetails {
    /**
     * Null at start and after clearObject; getInstance fills it lazily.
     */
    private static SClaimDetails sClaimDetails;
    private String parentFormID;
    private String parentID;
    private String wfriID;
    private String childFormID;
    private String compoundFormID;
    private String responseType;
    private String staticValueNo;

    public static SClaimDetails getInstance() {
        if (null == sClaimDetails)
            sClaimDetails = new SClaimDetails();
        return sClaimDetails;
    }

    /**
     * Drops only the static reference. A caller still holding the old instance keeps reading its
     * old values.
     */
    public void clearObject() {
        sClaimDetails = null;
    }

    public String getChildFormID() {
        return childFormID;
    }

    public String getCompoundFormID() {
        return compoundFormID;
    }

    public String getParentFormID() {
        return parentFormID;
    }

    public String getParentID() {
        return parentID;
    }

    public String getResponseType() {
        return responseType;
    }

    public String getStaticValueNo() {
        return staticValueNo;
    }

    public String getWfriID() {
        return wfriID;
    }

    public void setChildFormID(final String childFormID) {
        this.childFormID = childFormID;
    }

    public void setCompoundFormID(final String compoundFormID) {
        this.compoundFormID = compoundFormID;
    }

    public void setParentFormID(final String parentFormID) {
        this.parentFormID = parentFormID;
    }

    public void setParentID(final String parentID) {
        this.parentID = parentID;
    }

    public void setResponseType(final String responseType) {
        this.responseType = responseType;
    }

    public void setStaticValueNo(final String staticValueNo) {
        this.staticValueNo = staticValueNo;
    }

    public void setWfriID(final String wfriID) {
        this.wfriID = wfriID;
    }
}
