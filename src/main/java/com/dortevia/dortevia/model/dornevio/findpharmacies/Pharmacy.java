/*
 * Holds one pharmacy's address, city, state, zip codes, phone, status and other identifiers as
 * text fields. Three public fields also keep the name, phone number and zip that were searched
 * for. Every setter stores its argument as given, and every getter returns the stored value.
 */
package com.dortevia.dortevia.model.dornevio.findpharmacies;

public class Pharmacy {
    /**
     * These private fields are null until their setters run.
     */
    private String pharmacyAddress1,pharmacyAddress2,pharmacyCity,pharmacyNCPDPNbr,pharmacyName,pharmacyPhoneNumber,pharmacyState;
    /**
     * Zip codes are held as text, so any formatting or leading zeros in the input stay as
     * received.
     */
    private String pharmacyZip,pharmacyZip2,status,XRFNPIID;
    /**
     * These start as empty strings, not null, and being public they can also be written directly,
     * skipping their setters.
     */
    public String pharmacyNameSearched="",pharmacyPhNumberSearched = "",pharmacyZipSearched = "";


    public String getPharmacyAddress1() {
        return pharmacyAddress1;
    }

    public String getPharmacyAddress2() {
        return pharmacyAddress2;
    }

    public String getPharmacyCity() {
        return pharmacyCity;
    }

    public String getPharmacyNCPDPNbr() {
        return pharmacyNCPDPNbr;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    /**
     * Returns "" on a new object unless a setter or direct write has changed the field.
     */
    public String getPharmacyNameSearched() {
        return pharmacyNameSearched;
    }

    public String getPharmacyPhNumberSearched() {
        return pharmacyPhNumberSearched;
    }

    public String getPharmacyPhoneNumber() {
        return pharmacyPhoneNumber;
    }

    public String getPharmacyState() {
        return pharmacyState;
    }

    public String getPharmacyZip() {
        return pharmacyZip;
    }

    public String getPharmacyZip2() {
        return pharmacyZip2;
    }

    public String getPharmacyZipSearched() {
        return pharmacyZipSearched;
    }

    public String getStatus() {
        return status;
    }

    public String getXRFNPIID() {
        return XRFNPIID;
    }

    public void setPharmacyAddress1(String pharmacyAddress1) {
        this.pharmacyAddress1 = pharmacyAddress1;
    }

    public void setPharmacyAddress2(String pharmacyAddress2) {
        this.pharmacyAddress2 = pharmacyAddress2;
    }

    public void setPharmacyCity(String pharmacyCity) {
        this.pharmacyCity = pharmacyCity;
    }

    public void setPharmacyNCPDPNbr(String pharmacyNCPDPNbr) {
        this.pharmacyNCPDPNbr = pharmacyNCPDPNbr;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    /**
     * Can set the field to null, replacing its empty default.
     */
    public void setPharmacyNameSearched(String pharmacyNameSearched) {
        this.pharmacyNameSearched = pharmacyNameSearched;
    }

    public void setPharmacyPhNumberSearched(String pharmacyPhNumberSearched) {
        this.pharmacyPhNumberSearched = pharmacyPhNumberSearched;
    }

    public void setPharmacyPhoneNumber(String pharmacyPhoneNumber) {
        this.pharmacyPhoneNumber = pharmacyPhoneNumber;
    }

    public void setPharmacyState(String pharmacyState) {
        this.pharmacyState = pharmacyState;
    }

    public void setPharmacyZip(String pharmacyZip) {
        this.pharmacyZip = pharmacyZip;
    }

    public void setPharmacyZip2(String pharmacyZip2) {
        this.pharmacyZip2 = pharmacyZip2;
    }

    public void setPharmacyZipSearched(String pharmacyZipSearched) {
        this.pharmacyZipSearched = pharmacyZipSearched;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setXRFNPIID(String XRFNPIID) {
        this.XRFNPIID = XRFNPIID;
    }
}
