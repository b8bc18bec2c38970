/*
 * Holds the details of one dispensed drug as plain text fields, filled through setters and read
 * back through getters. It does no parsing or checking, so amounts, dates and quantities keep
 * whatever text they were given.
 */
package com.dortevia.dortevia.model.dornevio.drugdetails;

public class DrugDetails {
    /**
     * Every field is a String; all of them start as null except amtCharged, which the constructor
     * sets.
     */
    private String abbreviatedDosageFormName,abbreviatedProductName,abbreviatedStrengthName,
            allergenCostPerVial,compoundPreFees,compoundTotalCost,country,name,ndcId,
            quantityDispensed,receiptFillDate,rxNumber,supplyDate,taxCharged,usrPSC,usrRefillCD,amtCharged;

    /**
     * Sets amtCharged to an empty string, so getAmtCharged returns "" rather than null until
     * setAmtCharged is called; all other getters return null until their setter runs.
     */
    public DrugDetails() {
        this.amtCharged = "";
    }

    public String getAbbreviatedDosageFormName() {
        return abbreviatedDosageFormName;
    }

    public String getAbbreviatedProductName() {
        return abbreviatedProductName;
    }

    public String getAbbreviatedStrengthName() {
        return abbreviatedStrengthName;
    }

    public String getAllergenCostPerVial() {
        return allergenCostPerVial;
    }

    /**
     * Returns "" on a fresh object, unlike the other getters, which return null before their
     * setter is called.
     */
    public String getAmtCharged() {
        return amtCharged;
    }

    public String getCompoundPreFees() {
        return compoundPreFees;
    }

    public String getCompoundTotalCost() {
        return compoundTotalCost;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getNdcId() {
        return ndcId;
    }

    public String getQuantityDispensed() {
        return quantityDispensed;
    }

    public String getReceiptFillDate() {
        return receiptFillDate;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public String getSupplyDate() {
        return supplyDate;
    }

    public String getTaxCharged() {
        return taxCharged;
    }

    public String getUsrPSC() {
        return usrPSC;
    }

    public String getUsrRefillCD() {
        return usrRefillCD;
    }

    /**
     * Each setter stores its argument unchanged, including null or empty text, and replaces any
     * earlier value.
     */
    public void setAbbreviatedDosageFormName(String abbreviatedDosageFormName) {
        this.abbreviatedDosageFormName = abbreviatedDosageFormName;
    }

    public void setAbbreviatedProductName(String abbreviatedProductName) {
        this.abbreviatedProductName = abbreviatedProductName;
    }

    public void setAbbreviatedStrengthName(String abbreviatedStrengthName) {
        this.abbreviatedStrengthName = abbreviatedStrengthName;
    }

    public void setAllergenCostPerVial(String allergenCostPerVial) {
        this.allergenCostPerVial = allergenCostPerVial;
    }

    /**
     * Passing null here replaces the empty default, so later reads of getAmtCharged return null.
     */
    public void setAmtCharged(String amtCharged) {
        this.amtCharged = amtCharged;
    }

    public void setCompoundPreFees(String compoundPreFees) {
        this.compoundPreFees = compoundPreFees;
    }

    public void setCompoundTotalCost(String compoundTotalCost) {
        this.compoundTotalCost = compoundTotalCost;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNdcId(String ndcId) {
        this.ndcId = ndcId;
    }

    /**
     * Quantity is kept as text, so any arithmetic on it must parse it first and handle text that
     * is not a number.
     */
    public void setQuantityDispensed(String quantityDispensed) {
        this.quantityDispensed = quantityDispensed;
    }

    public void setReceiptFillDate(String receiptFillDate) {
        this.receiptFillDate = receiptFillDate;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setSupplyDate(String supplyDate) {
        this.supplyDate = supplyDate;
    }

    public void setTaxCharged(String taxCharged) {
        this.taxCharged = taxCharged;
    }

    public void setUsrPSC(String usrPSC) {
        this.usrPSC = usrPSC;
    }

    public void setUsrRefillCD(String usrRefillCD) {
        this.usrRefillCD = usrRefillCD;
    }
}
