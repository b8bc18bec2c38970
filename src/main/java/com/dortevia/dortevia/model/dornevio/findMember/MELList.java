/*
 * Holds one plan entry: client product and rider codes, plan id, sequence number, status code,
 * start and end dates, and a map of any extra named values. Unlike GELList, planEffectiveDate is
 * stored here as a String, while the start and end dates are Long values.
 */
package com.dortevia.dortevia.model.dornevio.findMember;

import java.util.HashMap;
import java.util.Map;

public class MELList {
    /**
     * All these fields are null until their setter is called.
     */
    private String clientProductCode,clientRiderCode,planEffectiveDate,planID,sequenceNumber,statusCode;
    /**
     * Stored as Long objects, so unset dates are null and unboxing them to long throws.
     */
    private Long endDate,startDate;
    /**
     * Created along with the object, so it is empty but never null.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Returns the map itself, so callers can change the stored entries directly.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getClientProductCode() {
        return clientProductCode;
    }

    public String getClientRiderCode() {
        return clientRiderCode;
    }

    public Long getEndDate() {
        return endDate;
    }

    public String getPlanEffectiveDate() {
        return planEffectiveDate;
    }

    public String getPlanID() {
        return planID;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public Long getStartDate() {
        return startDate;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Uses HashMap.put, so a repeated name overwrites the earlier value and a null value is stored
     * as given.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setClientProductCode(String clientProductCode) {
        this.clientProductCode = clientProductCode;
    }

    public void setClientRiderCode(String clientRiderCode) {
        this.clientRiderCode = clientRiderCode;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    /**
     * Takes text, not a Long as GELList does, so the two types cannot share date handling without
     * converting.
     */
    public void setPlanEffectiveDate(String planEffectiveDate) {
        this.planEffectiveDate = planEffectiveDate;
    }

    public void setPlanID(String planID) {
        this.planID = planID;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
