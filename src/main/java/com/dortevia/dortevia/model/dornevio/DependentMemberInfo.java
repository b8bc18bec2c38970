/*
 * Mutable holder for one dependent member's record, with thirty-three private fields, each paired
 * with a getter and a setter that store or return the value unchanged. Every field except
 * addresses is a String, so dates, balances and flag-like values come in and go out as raw text
 * with no parsing, format check or default. Nothing is validated, copied or computed, and no field
 * depends on another. With no constructor declared, an instance starts with every field null and
 * is filled one setter at a time, in any order.
 */
package com.dortevia.dortevia.model.dornevio;

import app.model.Order;

/**
 * No equals, hashCode or toString is overridden, so two instances holding identical values are
 * still unequal under equals and hash by identity.
 */
public class DependentMemberInfo {

	/**
	 * Held as text rather than a number, so no arithmetic or rounding happens here; a caller
	 * needing a numeric value must parse it and handle null or malformed text itself.
	 */
	private String accountBalance;
	private String accountID;
	/**
	 * The only field that is not a String; typed as Order.StatusRecord, as MemberInfo types its address, and stored and returned as
	 * the same reference, with no copy.
	 */
	private Order.StatusRecord addresses;
	/**
	 * The internal ID fields are independent strings; nothing here links
	 * benefactorClientInternalID, cardholderInternalID, internalID and linkedInternalID or checks
	 * that they agree.
	 */
	private String benefactorClientInternalID;
	private String cardholderInternalID;
	private String carrierID;
	private String clientCode;
	private String clientId;
	private String clientName;
	/**
	 * Both coverage dates are plain strings with no enforced format and no check that the
	 * effective date comes before the termination date.
	 */
	private String coverageEffectiveDate;
	private String coverageTerminationDate;
	private String dateOfBirth;
	private String eisName;
	private String externalID;
	private String firstName;
	private String gender;
	private String groupID;
	/**
	 * hideIneligibleDependent, lockedOut, medBEligible, medicare, primary and registered are
	 * Strings, not booleans, so null, empty or unexpected text is stored as given and each caller
	 * decides how to read it.
	 */
	private String hideIneligibleDependent;
	private String internalID;
	private String lastName;
	private String linkedInternalID;
	private String lockedOut;
	private String medBEligible;
	private String medicare;
	private String middleName;
	private String nceCode;
	private String personCode;
	private String primary;
	private String providerClientId;
	private String qlMail;
	private String registered;
	private String relationShipCode;
	private String stCob;

	/**
	 * Each getter returns the field as last set, or null if it was never set; none trims, defaults
	 * or converts the value.
	 */
	public String getAccountBalance() {
		return accountBalance;
	}

	public String getAccountID() {
		return accountID;
	}

	public Order.StatusRecord getAddresses() {
		return addresses;
	}

	public String getBenefactorClientInternalID() {
		return benefactorClientInternalID;
	}

	public String getCardholderInternalID() {
		return cardholderInternalID;
	}

	public String getCarrierID() {
		return carrierID;
	}

	public String getClientCode() {
		return clientCode;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getCoverageEffectiveDate() {
		return coverageEffectiveDate;
	}

	public String getCoverageTerminationDate() {
		return coverageTerminationDate;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getEisName() {
		return eisName;
	}

	public String getExternalID() {
		return externalID;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGender() {
		return gender;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getHideIneligibleDependent() {
		return hideIneligibleDependent;
	}

	public String getInternalID() {
		return internalID;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLinkedInternalID() {
		return linkedInternalID;
	}

	public String getLockedOut() {
		return lockedOut;
	}

	public String getMedBEligible() {
		return medBEligible;
	}

	public String getMedicare() {
		return medicare;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getNceCode() {
		return nceCode;
	}

	public String getPersonCode() {
		return personCode;
	}

	public String getPrimary() {
		return primary;
	}

	public String getProviderClientId() {
		return providerClientId;
	}

	public String getQlMail() {
		return qlMail;
	}

	public String getRegistered() {
		return registered;
	}

	public String getRelationShipCode() {
		return relationShipCode;
	}

	public String getStCob() {
		return stCob;
	}

	/**
	 * Setters assign directly: null and empty strings are accepted and replace any earlier value,
	 * and only the last of repeated calls is kept.
	 */
	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	/**
	 * Passing null clears the field, so a later getAddresses returns null and callers must check
	 * before dereferencing it.
	 */
	public void setAddresses(Order.StatusRecord addresses) {
		this.addresses = addresses;
	}

	public void setBenefactorClientInternalID(String benefactorClientInternalID) {
		this.benefactorClientInternalID = benefactorClientInternalID;
	}

	public void setCardholderInternalID(String cardholderInternalID) {
		this.cardholderInternalID = cardholderInternalID;
	}

	public void setCarrierID(String carrierID) {
		this.carrierID = carrierID;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setCoverageEffectiveDate(String coverageEffectiveDate) {
		this.coverageEffectiveDate = coverageEffectiveDate;
	}

	public void setCoverageTerminationDate(String coverageTerminationDate) {
		this.coverageTerminationDate = coverageTerminationDate;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setEisName(String eisName) {
		this.eisName = eisName;
	}

	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setHideIneligibleDependent(String hideIneligibleDependent) {
		this.hideIneligibleDependent = hideIneligibleDependent;
	}

	public void setInternalID(String internalID) {
		this.internalID = internalID;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLinkedInternalID(String linkedInternalID) {
		this.linkedInternalID = linkedInternalID;
	}

	public void setLockedOut(String lockedOut) {
		this.lockedOut = lockedOut;
	}

	public void setMedBEligible(String medBEligible) {
		this.medBEligible = medBEligible;
	}

	public void setMedicare(String medicare) {
		this.medicare = medicare;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setNceCode(String nceCode) {
		this.nceCode = nceCode;
	}

	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public void setProviderClientId(String providerClientId) {
		this.providerClientId = providerClientId;
	}

	public void setQlMail(String qlMail) {
		this.qlMail = qlMail;
	}

	public void setRegistered(String registered) {
		this.registered = registered;
	}

	/**
	 * The code is stored exactly as passed, with no mapping to or check against a fixed set of
	 * values.
	 */
	public void setRelationShipCode(String relationShipCode) {
		this.relationShipCode = relationShipCode;
	}

	/**
	 * Like every setter here, this touches only its own field, so updating some fields leaves all
	 * others at their earlier values.
	 */
	public void setStCob(String stCob) {
		this.stCob = stCob;
	}
}
