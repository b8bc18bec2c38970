/*
 * Holds the status of a single order placement reply: a code, a description, a reference id and an
 * operation name, all set through setters on an empty instance. operationName has no getter.
 */
package app.pharmacy;

public class PlaceOrderResult {

    private String statusCode;
    private String statusDesc;
    private String refId;
    private String operationName;


    public PlaceOrderResult() {
    }



    public String getRefId() {
        return refId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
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

    @Override
    public String toString() {
        // The output is labelled MultiplePlaceOrderResult, the same label that class uses, and
        // shows operationName where that class shows its additional description.
        return "MultiplePlaceOrderResult{" +
                "statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", refId='" + refId + '\'' +
                ", operationName='" + operationName + '\'' +
                '}';
    }
}
