/*
 * Holds the outcome of an address check: a status code and description, a reference id, a token
 * and a validation flag, all set and read through plain accessors.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class ValidateAddressResult {
	
	private String statusCode;
	private String statusDescription;
	private String refId;
	private String tokenID;
	/**
	 * Primitive boolean, so it stays false until setValidationstatus(true) is called, and an unset
	 * result cannot be told apart from a failed one.
	 */
	private boolean validationstatus;
	public String getRefId() {
		return refId;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public String getStatusDescription() {
		return statusDescription;
	}
	public String getTokenID() {
		return tokenID;
	}
	public boolean isValidationstatus() {
		return validationstatus;
	}
	public void setRefId(String refId) {
		this.refId = refId;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}
	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}
	public void setValidationstatus(boolean validationstatus) {
		this.validationstatus = validationstatus;
	}




	@Override
	public String toString() {
		// Quotes every string field and prints the flag bare, e.g. validationstatus=false.
		return "ValidateAddressResult{" +
				"statusCode='" + statusCode + '\'' +
				", statusDescription='" + statusDescription + '\'' +
				", refId='" + refId + '\'' +
				", tokenID='" + tokenID + '\'' +
				", validationstatus=" + validationstatus +
				'}';
	}
}
