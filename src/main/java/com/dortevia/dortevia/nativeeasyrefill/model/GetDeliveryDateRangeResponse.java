/*
 * Middle layer of the delivery date range reply: Gson fills a Header from the "header" key and a
 * Details from the "details" key, and the getters hand each back unchanged. toString nests the
 * toString output of both parts.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDeliveryDateRangeResponse {

    @SerializedName("header")
    @Expose
    private Header header;
    /**
     * Either part may be null when its key is absent, for instance in a reply that carries only a
     * header.
     */
    @SerializedName("details")
    @Expose
    private Details details;

    public Details getDetails() {
        return details;
    }

    public Header getHeader() {
        return header;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "GetDeliveryDateRangeResponse{" +
                "header=" + header +
                ", details=" + details +
                '}';
    }
}
