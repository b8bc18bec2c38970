/*
 * Holds one combined reply for shipping and payment choices: status and reference fields, an
 * account balance kept as text, a pending-order flag, and lists of addresses, shipping methods and
 * electronic payment accounts. Callers fill it through the setters and read it back through the
 * getters, and no method checks or converts any value.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import java.util.ArrayList;
import java.util.List;

public class ShippingAndPayment {

	private String statusCode;
	private String statusDesc;
	private String refId;
	private String operationName;
	private String accountBalance;
	private boolean hasPendingOrder;
	/**
	 * The three lists start as empty ArrayLists, so their getters return an empty list rather than
	 * null unless a setter stores null.
	 */
	private List<Address> adressList= new ArrayList<Address>();
	private List<ShippingMethod> shippingMethodList = new ArrayList<ShippingMethod>();
	private List<ElectronicPaymentAccount> electronicPaymentAccountList = new ArrayList<ElectronicPaymentAccount>();
	

	public String getAccountBalance() {
		return accountBalance;
	}
	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * object.
	 */
	public List<Address> getAdressList() {
		return adressList;
	}
	public List<ElectronicPaymentAccount> getElectronicPaymentAccountList() {
		return electronicPaymentAccountList;
	}
	public String getOperationName() {
		return operationName;
	}
	public String getRefId() {
		return refId;
	}
	public List<ShippingMethod> getShippingMethodList() {
		return shippingMethodList;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public boolean isHasPendingOrder() {
		return hasPendingOrder;
	}
	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}
	/**
	 * Stores the reference as given, so later changes the caller makes to that list show up here
	 * too.
	 */
	public void setAdressList(List<Address> adressList) {
		this.adressList = adressList;
	}
	public void setElectronicPaymentAccountList(
			List<ElectronicPaymentAccount> electronicPaymentAccountList) {
		this.electronicPaymentAccountList = electronicPaymentAccountList;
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
	public void setShippingMethodList(List<ShippingMethod> shippingMethodList) {
		this.shippingMethodList = shippingMethodList;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
	

	
	@Override
	public String toString() {
		// String fields are wrapped in single quotes while the flag and lists are not; a list
		// prints through its own toString, e.g. adressList=[] when empty, and an unset string
		// prints as statusCode='null'.
		return "ShippingAndPayment{"+ "statusCode='" + statusCode + '\''+
				", statusDesc='" + statusDesc + '\''+
				", refId='" + refId + '\''+
				", operationName='" + operationName + '\''+
				", accountBalance='" + accountBalance + '\''+
				", hasPendingOrder=" + hasPendingOrder +
				", adressList=" + adressList +
				", shippingMethodList=" + shippingMethodList +
				", electronicPaymentAccountList=" + electronicPaymentAccountList +'}';
	}




	
}
