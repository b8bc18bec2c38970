/*
 * Holds a checkout setup reply: status fields, the customer's addresses, shipping methods and
 * payment accounts, an account balance and a pending-order flag. The three lists are raw Lists
 * that start empty and have no setters. Their getters return the live lists, which callers fill in
 * place.
 */
package app.pharmacy;

import java.util.ArrayList;
import java.util.List;

public class ShippingAndPayment {

    private String statusCode;
    private String statusDesc;
    private String refId;
    private String operationName;
    private List addressList = new ArrayList();
    private List shippingMethodList = new ArrayList();
    private List electronicPaymentAccountList = new ArrayList();
    /**
     * The balance is kept as text rather than a number, so its format is whatever the setter was
     * given.
     */
    private String accountBalance;
    /**
     * Has a setter but no getter and is read back only through toString, as are statusDesc and
     * operationName.
     */
    private boolean hasPendingOrder;

    public ShippingAndPayment() {

    }


    public String getAccountBalance() {
        return accountBalance;
    }

    public List getAddressList() {
        return addressList;
    }

    public List getElectronicPaymentAccountList() {
        return electronicPaymentAccountList;
    }

    public String getRefId() {
        return refId;
    }

    public List getShippingMethodList() {
        return shippingMethodList;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setHasPendingOrder(boolean hasPendingOrder) {
        this.hasPendingOrder = hasPendingOrder;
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
        // Labels the address list as adressList in its output, while the field and its getter use
        // the name addressList.
        return "ShippingAndPayment{" +
                "statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", refId='" + refId + '\'' +
                ", operationName='" + operationName + '\'' +
                ", accountBalance='" + accountBalance + '\'' +
                ", hasPendingOrder=" + hasPendingOrder +
                ", adressList=" + addressList +
                ", shippingMethodList=" + shippingMethodList +
                ", electronicPaymentAccountList=" + electronicPaymentAccountList +
                '}';
    }
}
