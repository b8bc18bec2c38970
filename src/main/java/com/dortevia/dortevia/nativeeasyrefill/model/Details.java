/*
 * Gson model of the details block of a delivery date range reply: status, response count and code,
 * a list of ShippingResponse entries, and an error number, name and message.
 * GetDeliveryDateRangeResponse holds one of these beside its Header. Gson fills each field from
 * the key named in its @SerializedName, and callers read them through plain getters.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Details {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The numeric fields are Integer, so a key absent from the JSON leaves null, and unboxing such
     * a value into an int throws NullPointerException.
     */
    @SerializedName("responseCount")
    @Expose
    private Integer responseCount;
    @SerializedName("shippingResponse")
    @Expose
    private List<ShippingResponse> shippingResponse = null;
    @SerializedName("responseCode")
    @Expose
    private Integer responseCode;
    /**
     * errNumber, errName and errMessage are filled only when the reply carries those keys; nothing
     * here ties them to status or responseCode.
     */
    @SerializedName("errNumber")
    @Expose
    private Integer errNumber;
    @SerializedName("errName")
    @Expose
    private String errName;
    @SerializedName("errMessage")
    @Expose
    private String errMessage;

    public String getErrMessage() {
        return errMessage;
    }

    public String getErrName() {
        return errName;
    }

    public Integer getErrNumber() {
        return errNumber;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public Integer getResponseCount() {
        return responseCount;
    }

    public List<ShippingResponse> getShippingResponse() {
        return shippingResponse;
    }

    public String getStatus() {
        return status;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setErrName(String errName) {
        this.errName = errName;
    }

    public void setErrNumber(Integer errNumber) {
        this.errNumber = errNumber;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseCount(Integer responseCount) {
        this.responseCount = responseCount;
    }

    public void setShippingResponse(List<ShippingResponse> shippingResponse) {
        this.shippingResponse = shippingResponse;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, which calls toString on each
        // ShippingResponse in turn.
        return "Details{" +
                "status='" + status + '\'' +
                ", responseCount=" + responseCount +
                ", shippingResponse=" + shippingResponse +
                ", responseCode=" + responseCode +
                ", errNumber=" + errNumber +
                ", errName='" + errName + '\'' +
                ", errMessage='" + errMessage + '\'' +
                '}';
    }
}
