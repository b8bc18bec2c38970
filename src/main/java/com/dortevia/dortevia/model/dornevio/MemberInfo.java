/*
 * Holds one member's record as string-valued properties, plus an Order.StatusRecord address and a
 * Family, each exposed through a plain getter and setter pair. Nothing is parsed, defaulted or
 * validated, so a null field means it was never set. A Family holds a DependentList whose array
 * holds more MemberInfo objects, so a cardholder and their dependents form a tree of these
 * records. Code that reads a member walks from here through
 * getFamily().getDependentList().getMemberInfo() to reach the dependents.
 */
package com.dortevia.dortevia.model.dornevio;

import app.model.Order;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value, and forms serialized before the change no longer read back.
 */
public class MemberInfo implements Serializable {
    /**
     * Kept as text rather than a number, so no parsing, rounding or format check happens here. A
     * value such as "12.50" comes back exactly as it was set.
     */
    private String accountBalance;
    private String accountID;
    /**
     * This is the only field whose type comes from outside this package. Serializing a MemberInfo
     * with a non-null address needs Order.StatusRecord to be Serializable too; otherwise
     * writeObject throws NotSerializableException.
     */
    private Order.StatusRecord address;
    private String benefactorClientInternalID;
    private String cardholderInternalID;
    private String carrierID;
    private String clientCode;
    private String clientId;
    private String clientName;
    /**
     * Both coverage dates are free-form strings. No date format is checked, and nothing ensures
     * the effective date comes before the termination date.
     */
    private String coverageEffectiveDate;
    private String coverageTerminationDate;
    /**
     * Also unparsed text, so any comparison or sorting by birth date needs the caller to parse it
     * first.
     */
    private String dateOfBirth;
    private String eisName;
    private String externalID;
    /**
     * Links to the family group. Each dependent reached through it may carry its own Family, and
     * Java serialization follows every one of these references, so serializing one member writes
     * the whole reachable tree.
     */
    private Family family;
    private String firstName;
    private String gender;
    private String groupID;
    /**
     * This flag is a String rather than a boolean, as are lockedOut, medBEligible, medicare,
     * primary and registered. Its meaning depends on the text a caller compares against, and null
     * means it was never set.
     */
    private String hideIneligibleDependent;
    /**
     * internalID, cardholderInternalID, linkedInternalID and benefactorClientInternalID are
     * independent strings. Nothing here checks that they match each other or Family's
     * cardholderId.
     */
    private String internalID;
    private String lastName;
    private String linkedInternalID;

    private String lockedOut;
    private String medBEligible;
    private String medicare;
    private String middleName;
    private String nceCode;
    /**
     * Code values such as personCode and relationShipCode are kept verbatim, with no lookup or
     * validation in this class.
     */
    private String personCode;
    private String primary;
    private String primaryPhone;
    private String providerClientId;
    private String qlMail;
    private String registered;
    private String relationShipCode;
    private String secondaryPhone;
    private String stCob;

    /**
     * Getters return the stored reference directly, so the mutable address and family objects can
     * be changed through the value they return.
     */
    public String getAccountBalance() {
        return accountBalance;
    }

    public String getAccountID() {
        return accountID;
    }

    public Order.StatusRecord getAddress() {
        return address;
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

    public Family getFamily() {
        return family;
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

    public String getPrimaryPhone() {
        return primaryPhone;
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

    public String getSecondaryPhone() {
        return secondaryPhone;
    }

    public String getStCob() {
        return stCob;
    }

    /**
     * Setters assign the argument as given, with no null check, trimming or copy. Passing null
     * returns a field to its unset state.
     */
    public void setAccountBalance(final String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAccountID(final String accountID) {
        this.accountID = accountID;
    }

    public void setAddress(final Order.StatusRecord address) {
        this.address = address;
    }

    public void setBenefactorClientInternalID(final String benefactorClientInternalID) {
        this.benefactorClientInternalID = benefactorClientInternalID;
    }

    public void setCardholderInternalID(final String cardholderInternalID) {
        this.cardholderInternalID = cardholderInternalID;
    }

    public void setCarrierID(final String carrierID) {
        this.carrierID = carrierID;
    }

    public void setClientCode(final String clientCode) {
        this.clientCode = clientCode;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(final String clientName) {
        this.clientName = clientName;
    }

    public void setCoverageEffectiveDate(final String coverageEffectiveDate) {
        this.coverageEffectiveDate = coverageEffectiveDate;
    }

    public void setCoverageTerminationDate(final String coverageTerminationDate) {
        this.coverageTerminationDate = coverageTerminationDate;
    }

    public void setDateOfBirth(final String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEisName(final String eisName) {
        this.eisName = eisName;
    }

    public void setExternalID(final String externalID) {
        this.externalID = externalID;
    }

    /**
     * Replacing the Family swaps the whole dependent structure at once and leaves the previous
     * Family object unaltered.
     */
    public void setFamily(final Family family) {
        this.family = family;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    public void setGroupID(final String groupID) {
        this.groupID = groupID;
    }

    public void setHideIneligibleDependent(final String hideIneligibleDependent) {
        this.hideIneligibleDependent = hideIneligibleDependent;
    }

    public void setInternalID(final String internalID) {
        this.internalID = internalID;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public void setLinkedInternalID(final String linkedInternalID) {
        this.linkedInternalID = linkedInternalID;
    }

    public void setLockedOut(final String lockedOut) {
        this.lockedOut = lockedOut;
    }

    public void setMedBEligible(final String medBEligible) {
        this.medBEligible = medBEligible;
    }

    public void setMedicare(final String medicare) {
        this.medicare = medicare;
    }

    public void setMiddleName(final String middleName) {
        this.middleName = middleName;
    }

    public void setNceCode(final String nceCode) {
        this.nceCode = nceCode;
    }

    public void setPersonCode(final String personCode) {
        this.personCode = personCode;
    }

    public void setPrimary(final String primary) {
        this.primary = primary;
    }

    public void setPrimaryPhone(final String primaryPhone) {
        this.primaryPhone = primaryPhone;
    }

    public void setProviderClientId(final String providerClientId) {
        this.providerClientId = providerClientId;
    }

    public void setQlMail(final String qlMail) {
        this.qlMail = qlMail;
    }

    public void setRegistered(final String registered) {
        this.registered = registered;
    }

    public void setRelationShipCode(final String relationShipCode) {
        this.relationShipCode = relationShipCode;
    }

    public void setSecondaryPhone(final String secondaryPhone) {
        this.secondaryPhone = secondaryPhone;
    }

    public void setStCob(final String stCob) {
        this.stCob = stCob;
    }
}
