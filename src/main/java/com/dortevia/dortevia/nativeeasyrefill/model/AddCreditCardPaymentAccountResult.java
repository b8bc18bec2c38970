/*
 * Holds the four string outcome values of a credit-card payment-account add call: a status code, a
 * status description, an extra description and a reference ID. Each field starts null and is read
 * and written only through its plain getter and setter, with no checks and no derived state.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class AddCreditCardPaymentAccountResult {

    private String refId;
    private String statusAdditionalDesc;
    /**
     * No setter checks its argument, so the caller decides which status codes count as success.
     */
    private String statusCode;
    private String statusDesc;

    public String getRefId() {
        return refId;
    }

    public String getStatusAdditionalDesc() {
        return statusAdditionalDesc;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setStatusAdditionalDesc(String statusAdditionalDesc) {
        this.statusAdditionalDesc = statusAdditionalDesc;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    @Override
    public String toString() {
        return "MultiplePlaceOrderResult{" +
                "statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", refId='" + refId + '\'' +
                ", statusAdditionalDesc='" + statusAdditionalDesc + '\'' +
                '}';
    }
}
