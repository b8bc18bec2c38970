/*
 * Holds a refill lookup reply: a status code and description, a reference id, an operation name, a
 * member id and a list of refills. Only memberId, refId, refills and statusCode have getters, and
 * statusDesc and operationName are read back only by toString.
 */
package app.pharmacy;

import java.util.ArrayList;
import java.util.List;

public class RefillDataMap {

    private String statusCode;
    private String statusDesc;
    private String refId;
    private String operationName;
    private String memberId;
    /**
     * Starts as an empty ArrayList and has no setter. getRefills hands out this same list, so
     * callers add refills to it directly and it is never null. Its raw type lets elements of any
     * type in.
     */
    private List refills = new ArrayList();

    public RefillDataMap() {
    }

    public String getMemberId() {
        return memberId;
    }

    public String getRefId() {
        return refId;
    }

    public List getRefills() {
        return refills;
    }

    public String getStatusCode() {
        return statusCode;
    }



    public void setMemberId(String memberId) {
        this.memberId = memberId;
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
        return "RefillDataMap{" +
                "statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", refId='" + refId + '\'' +
                ", operationName='" + operationName + '\'' +
                ", memberID='" + memberId + '\'' +
                ", refills=" + refills +
                '}';
    }
}
