/*
 * Gson model of the details block in a delivery date range reply, carrying a status, a list of
 * shipping responses and error fields. Only the shipping list has a getter, and toString prints
 * every field under the label Details.
 */
package app.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Details2 {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("shippingResponse")
    @Expose
    private List<ShippingResponse> shippingResponse = null;

    @SerializedName("responseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("errNumber")
    @Expose
    private Integer errNumber;
    @SerializedName("errName")
    @Expose
    private String errName;
    @SerializedName("errMessage")
    @Expose
    private String errMessage;
    @SerializedName("responseCount")
    @Expose
    private Integer responseCount;

    /**
     * Returns the list as a raw List, so callers must cast its elements, and it stays null when
     * the JSON has no shippingResponse key.
     */
    public List getShippingResponse() {
        return shippingResponse;
    }

    @Override
    public String toString() {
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
