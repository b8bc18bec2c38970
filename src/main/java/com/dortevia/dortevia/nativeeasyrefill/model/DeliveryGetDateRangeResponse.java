/*
 * Top-level Gson target for a delivery date range reply. The single JSON key
 * "getDeliveryDateRangeResponse" is mapped onto a GetDeliveryDateRangeResponse, which in turn
 * holds the Header and Details.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryGetDateRangeResponse {

    /**
     * If this key is missing from the JSON, Gson leaves the field null, so callers must check it
     * before reading the header or details.
     */
    @SerializedName("getDeliveryDateRangeResponse")
    @Expose
    private GetDeliveryDateRangeResponse getDeliveryDateRangeResponse;

    public GetDeliveryDateRangeResponse getGetDeliveryDateRangeResponse() {
        return getDeliveryDateRangeResponse;
    }

    public void setGetDeliveryDateRangeResponse(GetDeliveryDateRangeResponse getDeliveryDateRangeResponse) {
        this.getDeliveryDateRangeResponse = getDeliveryDateRangeResponse;
    }

    @Override
    public String toString() {
        return "DeliveryGetDateRangeResponse{" +
                "getDeliveryDateRangeResponse=" + getDeliveryDateRangeResponse +
                '}';
    }
}
