/*
 * Wraps a refill-list response: the operation name, member id, reference id, status code and
 * description, plus the Refill entries returned. The list starts empty so it can be read or filled
 * before any setter runs; the getter exposes that live list, and the setter swaps the reference
 * without copying. toString nests every Refill's full dump, so its output grows with the list and
 * includes patient and prescriber names.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import java.util.ArrayList;
import java.util.List;

public class RefillDataMap {
    private String memberID;
    private String operationName;
    private String refId;
    private List<Refill> refills = new ArrayList<>();
    private String statusCode;
    private String statusDesc;

    public String getMemberID() {
        return this.memberID;
    }

    public String getOperationName() {
        return this.operationName;
    }

    public String getRefId() {
        return this.refId;
    }

    public List<Refill> getRefills() {
        return this.refills;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public String getStatusDesc() {
        return this.statusDesc;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setRefills(List<Refill> refills) {
        this.refills = refills;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    @Override
    public String toString() {
        // Status fields come first so the outcome is visible before the long refill dump that
        // follows.
        return "RefillDataMap{statusCode='" + this.statusCode + "', statusDesc='" + this.statusDesc + "', refId='" + this.refId + "', operationName='" + this.operationName + "', memberID='" + this.memberID + "', refills=" + this.refills + "}";
    }
}
