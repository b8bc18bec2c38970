/*
 * Plain holder of a reply's status code, description and reference id. Each field has a getter and
 * setter that store and return the value unchanged, and all three start null.
 */
package app.pharmacy;

public class StatusHeader {

    private String statusCode;
    private String statusDesc;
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


}
