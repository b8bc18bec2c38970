/*
 * Carries one shipping option as three strings (a code, a description and a cost), set and read
 * through plain accessors with no parsing of the cost.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class ShippingMethod {
	
	private String ShippingCode;
	private String Description;
	private String ShippingCost;
	public String getDescription() {
		return Description;
	}
	
	public String getShippingCode() {
		return ShippingCode;
	}
	public String getShippingCost() {
		return ShippingCost;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setShippingCode(String shippingCode) {
		ShippingCode = shippingCode;
	}
	public void setShippingCost(String shippingCost) {
		ShippingCost = shippingCost;
	}
	@Override
	public String toString() {
		// Description and ShippingCost are quoted but ShippingCode is not, so code X1 prints as
		// ShippingCode=X1.
		return "ShippingMethod{" + "ShippingCode=" + ShippingCode +", Description='" + Description + '\'' +", ShippingCost='" + ShippingCost + '\'' +'}';
	}


	
	
	



}
