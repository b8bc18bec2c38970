/*
 * Gson maps a shipping quote reply onto this class. Each field's SerializedName matches its JSON
 * key, and Expose keeps it included when Gson is built to skip unannotated fields. With no
 * setters, values arrive only through Gson's reflection. Getters expose just the three nested
 * shipping windows and the response message.
 */
package app.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingResponse {

    public NextDayShipping getNextDayShipping() {
        return nextDayShipping;
    }

    public ResponseMessage getResponseMessage() {
        return responseMessage;
    }

    public SecondDayShipping getSecondDayShipping() {
        return secondDayShipping;
    }

    public StandardShipping getStandardShipping() {
        return standardShipping;
    }

    /**
     * The scalar fields from here down have no getters, so outside code sees them only through
     * toString.
     */
    @SerializedName ( "responseId" )
    @Expose
    private Integer responseId;

    @SerializedName ( "orderNumber" )
    @Expose
    private String orderNumber;

    @SerializedName ( "beneficiaryId" )
    @Expose
    private String beneficiaryId;

    @SerializedName ( "shippingMethod" )
    @Expose
    private String shippingMethod;

    @SerializedName ( "shipBeginDate" )
    @Expose
    private String shipBeginDate;

    @SerializedName ( "shipEndDate" )
    @Expose
    private String shipEndDate;

    /**
     * These nested objects are filled recursively by Gson from JSON objects under the same keys;
     * an absent key leaves the field null.
     */
    @SerializedName ( "standardShipping" )
    @Expose
    private app.pharmacy.StandardShipping standardShipping;

    @SerializedName ( "secondDayShipping" )
    @Expose
    private app.pharmacy.SecondDayShipping secondDayShipping;

    @SerializedName ( "nextDayShipping" )
    @Expose
    private app.pharmacy.NextDayShipping nextDayShipping;

    @SerializedName ( "responseMessage" )
    @Expose
    private app.pharmacy.ResponseMessage responseMessage;

    @Override
    public String toString() {
        // Nested fields are printed through their own toString, so a missing window appears as
        // null rather than failing.
        return "ShippingResponse{" +
                "responseId=" + responseId +
                ", orderNumber='" + orderNumber + '\'' +
                ", beneficiaryId='" + beneficiaryId + '\'' +
                ", shippingMethod='" + shippingMethod + '\'' +
                ", shipBeginDate='" + shipBeginDate + '\'' +
                ", shipEndDate='" + shipEndDate + '\'' +
                ", standardShipping=" + standardShipping +
                ", secondDayShipping=" + secondDayShipping +
                ", nextDayShipping=" + nextDayShipping +
                ", responseMessage=" + responseMessage +
                '}';
    }
}
