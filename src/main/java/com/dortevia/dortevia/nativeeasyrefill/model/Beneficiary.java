/*
 * Carries one beneficiary's record: first and last name, gender and relationship codes,
 * registration and opt-out flags, email, device and token IDs, a prescription number, a linked
 * benefactor client ID and the status code, description and reference ID of a service reply. It is
 * a plain mutable bean in which every field is written only by its setter and read by its getter,
 * with no checks, defaults or derived values. It has no toString override, so printing it shows
 * only Object's class-name-and-hash form.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class Beneficiary {

    private String firstName;
    private String lastName;
    /**
     * gender and relationShipCode are kept as raw ints; this class gives no meaning to their
     * values, and an unset one reads as 0.
     */
    private int gender;
    /**
     * The four booleans guestRefillOptedOut, registrationOptedOut, registered and underAgeMinor
     * start false, so an unset flag cannot be told apart from one explicitly set false.
     */
    private boolean guestRefillOptedOut;
    private String identifier;
    /**
     * rxNumber is a String, so any leading zeros stay exactly as given.
     */
    private String rxNumber;
    private boolean registrationOptedOut;
    private int relationShipCode;
    /**
     * personalizationId, benefactorClientId and cardHolderNumber are ints that read 0 until set;
     * leading zeros in a source value do not survive conversion to int.
     */
    private int personalizationId;
    private boolean registered;
    /**
     * statusCode, statusDesc and refId hold the outcome of a service reply beside the person data,
     * so one object can carry both.
     */
    private String statusCode;
    private String statusDesc;
    private String emailAddress;
    private boolean underAgeMinor;
    private int benefactorClientId;
    /**
     * identifier and externalIdentifier are separate strings; nothing here links them or checks
     * one against the other.
     */
    private String externalIdentifier;
    private String refId;
    /**
     * deviceId and tokenId are stored as given, with no format check.
     */
    private String deviceId;
    private String tokenId;
    private int cardHolderNumber;

    public int getBenefactorClientId() {
        return benefactorClientId;
    }

    public int getCardHolderNumber() {
        return cardHolderNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getExternalIdentifier() {
        return externalIdentifier;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getGender() {
        return gender;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLastName() {
        return lastName;
    }

    public int getPersonalizationId() {
        return personalizationId;
    }

    public String getRefId() {
        return refId;
    }

    public int getRelationShipCode() {
        return relationShipCode;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTokenId() {
        return tokenId;
    }

    public boolean isGuestRefillOptedOut() {
        return guestRefillOptedOut;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isRegistrationOptedOut() {
        return registrationOptedOut;
    }

    public boolean isUnderAgeMinor() {
        return underAgeMinor;
    }

    public void setBenefactorClientId(int benefactorClientId) {
        this.benefactorClientId = benefactorClientId;
    }

    public void setCardHolderNumber(int cardHolderNumber) {
        this.cardHolderNumber = cardHolderNumber;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setExternalIdentifier(String externalIdentifier) {
        this.externalIdentifier = externalIdentifier;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGuestRefillOptedOut(boolean guestRefillOptedOut) {
        this.guestRefillOptedOut = guestRefillOptedOut;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPersonalizationId(int personalizationId) {
        this.personalizationId = personalizationId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setRegistrationOptedOut(boolean registrationOptedOut) {
        this.registrationOptedOut = registrationOptedOut;
    }

    public void setRelationShipCode(int relationShipCode) {
        this.relationShipCode = relationShipCode;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setUnderAgeMinor(boolean underAgeMinor) {
        this.underAgeMinor = underAgeMinor;
    }
}
