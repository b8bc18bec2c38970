/*
 * Gson model of a reply's status header, holding code, description and reference id as strings.
 * statusDesc has no getter and appears only in toString, which is labelled Header.
 */
package app.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Header2 {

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

    @Override
    public String toString() {
        return "Header{" +
                "statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", refId='" + refId + '\'' +
                '}';
    }
}
