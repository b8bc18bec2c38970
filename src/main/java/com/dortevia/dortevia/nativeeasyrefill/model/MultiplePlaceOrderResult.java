/*
 * Holds the outcome of a multiple place-order call: a status code and description, a reference ID,
 * an operation name and an additional status description. All five are plain strings, set through
 * accessors with no checks or derived values.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class MultiplePlaceOrderResult {

    /**
     * Every field starts null, so a result whose statusCode was never set reads as null rather
     * than as an empty string.
     */
    private String statusCode;
    private String statusDesc;
    private String refId;
    private String operationName;

    public String getOperationName() {
        return operationName;
    }

    public String getRefId() {
        return refId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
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

    @Override
    public String toString() {
        // Each value is quoted, so a null field prints as 'null'.
        return "MultiplePlaceOrderResult{" +
                "statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", refId='" + refId + '\'' +
                ", operationName='" + operationName + '\'' +
                '}';
    }

    // Joined from app/pharmacy/MultiplePlaceOrderResult (other version of this class).
    private String statusAdditionalDesc;

    public void setStatusAdditionalDesc(String statusAdditionalDesc) {
        this.statusAdditionalDesc = statusAdditionalDesc;
    }
}
