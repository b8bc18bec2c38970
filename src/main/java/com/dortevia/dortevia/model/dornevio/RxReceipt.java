/*
 * Carries one prescription receipt as seven string fields with getters and setters, with no
 * parsing or validation.
 */
package com.dortevia.dortevia.model.dornevio;

public class RxReceipt {
    /**
     * These fields have package access, not private, so other classes in this package can read or
     * write them directly and bypass the setters.
     */
    String amount;
    String country;
    String drugName;
    String drugStrength;
    /**
     * fillDate and supplyDate are separate unparsed strings, and no order between them is checked.
     */
    String fillDate;
    /**
     * Quantity and amount stay text, so a value such as "30" is never compared or summed as a
     * number here.
     */
    String quantityDispensed;
    String supplyDate;

    public String getAmount() {
        return amount;
    }

    public String getCountry() {
        return country;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugStrength() {
        return drugStrength;
    }

    public String getFillDate() {
        return fillDate;
    }

    public String getQuantityDispensed() {
        return quantityDispensed;
    }

    public String getSupplyDate() {
        return supplyDate;
    }

    public void setAmount(final String amount) {
        this.amount = amount;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setDrugName(final String drugName) {
        this.drugName = drugName;
    }

    public void setDrugStrength(final String drugStrength) {
        this.drugStrength = drugStrength;
    }

    public void setFillDate(final String fillDate) {
        this.fillDate = fillDate;
    }

    public void setQuantityDispensed(final String quantityDispensed) {
        this.quantityDispensed = quantityDispensed;
    }

    public void setSupplyDate(final String supplyDate) {
        this.supplyDate = supplyDate;
    }
}
