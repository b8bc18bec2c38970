/*
 * Gson model pairing a Header2 status header with a Details2 body, bound from the JSON keys header
 * and details. Both stay null when their key is missing and are read through getters.
 */
package app.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDeliveryDateRangeResponse {

    @SerializedName("header")
    @Expose
    private Header2 header;
    @SerializedName("details")
    @Expose
    private Details2 details;

    public Details2 getDetails() {
        return details;
    }

    public Header2 getHeader() {
        return header;
    }

    @Override
    public String toString() {
        return "GetDeliveryDateRangeResponse{" +
                "header=" + header +
                ", details=" + details +
                '}';
    }
}
