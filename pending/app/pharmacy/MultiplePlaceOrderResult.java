/*
 * Holds the status of an order placement reply: a code, a description, a reference id and an
 * additional description, all set through setters on an empty instance.
 */
package app.pharmacy;

public class MultiplePlaceOrderResult {

    private String statusCode;
    private String statusDesc;
    private String refId;
    /**
     * Has a setter but no getter, so its value is visible only through toString.
     */
    private String statusAdditionalDesc;

    /**
     * Leaves all four fields null, and callers fill them through setters.
     */
    public MultiplePlaceOrderResult() {
    }


    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setStatusAdditionalDesc(String statusAdditionalDesc) {
        this.statusAdditionalDesc = statusAdditionalDesc;
    }

    @Override
    public String toString() {
        return "MultiplePlaceOrderResult{" +
                "statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", refId='" + refId + '\'' +
                ", statusAdditionalDesc='" + statusAdditionalDesc + '\'' +
                '}';
    }
}
