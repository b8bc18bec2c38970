/*
 * Holds one plan entry: a plan id, sequence number, status code and three dates stored as Long
 * values, plus a map of any extra named values.
 */
package com.dortevia.dortevia.model.dornevio.findMember;

import java.util.HashMap;
import java.util.Map;

public class GELList {

    /**
     * The date fields are Long objects, so they are null until set.
     */
    private Long planEffectiveDate;
    private String planID;
    private Long endDate;
    private String sequenceNumber;
    private Long startDate;
    private String statusCode;
    /**
     * Created empty with the object, so getAdditionalProperties never returns null.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Returns the live map rather than a copy, so changes made through the result change this
     * object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public Long getEndDate() {
        return endDate;
    }

    public Long getPlanEffectiveDate() {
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
     * Adds an entry to the extra-values map; a repeated name replaces the earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public void setPlanEffectiveDate(Long planEffectiveDate) {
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
