/*
 * Gson model of a reply header holding a status code, a status description and a reference ID,
 * each mapped from the JSON key of the same name. GetDeliveryDateRangeResponse holds one of these
 * beside its Details.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Header {
    @SerializedName("statusCode")
    @Expose
    private String statusCode;
    @SerializedName("statusDesc")
    @Expose
    private String statusDesc;
    @SerializedName("refId")
    @Expose
    private String refId;

    public String getRefId() {
        return refId;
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

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    @Override
    public String toString() {
        return "Header{" +
                "statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", refId='" + refId + '\'' +
                '}';
    }
}
