/*
 * Outer Gson model for a delivery date range reply: the JSON key getDeliveryDateRangeResponse is
 * bound to one nested object, which has no setter and is filled by Gson.
 */
package app.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryGetDateRangeResponse  {

    @SerializedName("getDeliveryDateRangeResponse")
    @Expose
    private GetDeliveryDateRangeResponse deliveryDateRangeResponse;

    public GetDeliveryDateRangeResponse getDeliveryDateRangeResponse() {
        return deliveryDateRangeResponse;
    }

    @Override
    public String toString() {
        return "DeliveryGetDateRangeResponse{" +
                "getDeliveryDateRangeResponse=" + deliveryDateRangeResponse +
                '}';
    }
}
