/*
 * Maps one JSON shipping reply onto fields through Gson: each @SerializedName gives the JSON key,
 * and @Expose marks the field for Gson instances built to skip fields without that annotation. The
 * reply carries order and beneficiary identifiers, a response id and message, a chosen shipping
 * method name, a shipping window as two date strings, and separate objects for the standard,
 * second-day and next-day options. Dates and the method stay raw strings, and nothing here
 * compares them or picks an option.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import app.pharmacy.NextDayShipping;
import app.pharmacy.SecondDayShipping;
import app.pharmacy.StandardShipping;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingResponse {

	@SerializedName("beneficiaryId")
	@Expose
	private String beneficiaryId;
	@SerializedName("nextDayShipping")
	@Expose
	private NextDayShipping nextDayShipping;
	@SerializedName("orderNumber")
	@Expose
	private String orderNumber;
	/**
	 * Boxed Integer, so a reply without responseId leaves it null, and unboxing it into an int
	 * would then throw a NullPointerException.
	 */
	@SerializedName("responseId")
	@Expose
	private Integer responseId;
	@SerializedName("responseMessage")
	@Expose
	private ResponseMessage responseMessage;
	@SerializedName("secondDayShipping")
	@Expose
	private SecondDayShipping secondDayShipping;
	/**
	 * Kept as the raw JSON text; no date format is checked here.
	 */
	@SerializedName("shipBeginDate")
	@Expose
	private String shipBeginDate;
	@SerializedName("shipEndDate")
	@Expose
	private String shipEndDate;
	/**
	 * A plain string, separate from the three shipping option objects; no code here ties it to one
	 * of them.
	 */
	@SerializedName("shippingMethod")
	@Expose
	private String shippingMethod;
	@SerializedName("standardShipping")
	@Expose
	private StandardShipping standardShipping;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public ShippingResponse() {
	}

	public String getBeneficiaryId() {
		return beneficiaryId;
	}

	public void setBeneficiaryId(String beneficiaryId) {
		this.beneficiaryId = beneficiaryId;
	}

	public NextDayShipping getNextDayShipping() {
		return nextDayShipping;
	}

	public void setNextDayShipping(NextDayShipping nextDayShipping) {
		this.nextDayShipping = nextDayShipping;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Integer getResponseId() {
		return responseId;
	}

	public void setResponseId(Integer responseId) {
		this.responseId = responseId;
	}

	public ResponseMessage getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(ResponseMessage responseMessage) {
		this.responseMessage = responseMessage;
	}

	public SecondDayShipping getSecondDayShipping() {
		return secondDayShipping;
	}

	public void setSecondDayShipping(SecondDayShipping secondDayShipping) {
		this.secondDayShipping = secondDayShipping;
	}

	public String getShipBeginDate() {
		return shipBeginDate;
	}

	public void setShipBeginDate(String shipBeginDate) {
		this.shipBeginDate = shipBeginDate;
	}

	public String getShipEndDate() {
		return shipEndDate;
	}

	public void setShipEndDate(String shipEndDate) {
		this.shipEndDate = shipEndDate;
	}

	public String getShippingMethod() {
		return shippingMethod;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public StandardShipping getStandardShipping() {
		return standardShipping;
	}

	public void setStandardShipping(StandardShipping standardShipping) {
		this.standardShipping = standardShipping;
	}

	@Override
	public String toString() {
		// Prints fields in a different order from their declaration, starting with responseId;
		// nested objects print through their own toString and null ones as null.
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
