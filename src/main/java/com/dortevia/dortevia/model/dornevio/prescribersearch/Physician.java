/*
 * Holds one prescriber as plain string properties: the identity and address that were found or
 * typed in, plus the name, ZIP and NPI terms that produced it, so a later screen can show both the
 * choice and the search behind it. Every field is null until its setter runs, and each getter
 * returns the stored reference. Serializable lets an instance travel inside an Intent, a Bundle or
 * the claim session.
 */
package com.dortevia.dortevia.model.dornevio.prescribersearch;

import java.io.Serializable;

/** A prescriber: one search result, or the one entered by hand; also keeps the terms the member searched with. */
public class Physician implements Serializable {
    private String firstName;
    private String lastName;
    /**
     * The prescriber's NPI number is kept as text; nothing here checks its length or its digits.
     */
    private String npiNbr;
    private String address;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String phone;
    /**
     * The fields from here down record the search input, not the result. A record built from a
     * completed claim in DorneVioCloningListActivity sets only the first and last name, so these
     * fields and the address fields stay null there.
     */
    private String fNameSearched;
    private String lNameSearched;
    private String zipSearched;
    /**
     * This is the NPI the member typed, kept apart from npiNbr, so the result's number and the
     * searched one can differ.
     */
    private String searchedNPID;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNpiNbr() {
        return npiNbr;
    }

    public void setNpiNbr(String npiNbr) {
        this.npiNbr = npiNbr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getfNameSearched() {
        return fNameSearched;
    }

    public void setfNameSearched(String fNameSearched) {
        this.fNameSearched = fNameSearched;
    }

    public String getlNameSearched() {
        return lNameSearched;
    }

    public void setlNameSearched(String lNameSearched) {
        this.lNameSearched = lNameSearched;
    }

    public String getZipSearched() {
        return zipSearched;
    }

    public void setZipSearched(String zipSearched) {
        this.zipSearched = zipSearched;
    }

    public String getSearchedNPID() {
        return searchedNPID;
    }

    public void setSearchedNPID(String searchedNPID) {
        this.searchedNPID = searchedNPID;
    }
}
