/*
 * Describes one drug with two names, actualDrugName and drugName, a form and strength, three code
 * strings, and flags for cold pack, controlled substance and sensitive. It is a plain mutable bean
 * with no validation, and toString prints all ten fields.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class Drug {

    /**
     * actualDrugName and drugName are stored independently, with no rule linking them, so either
     * can be set without the other.
     */
    private String actualDrugName;
    /**
     * coldPack, controlledSubstance and sensitive start false, so an unset flag reads the same as
     * one set false.
     */
    private boolean coldPack;
    private boolean controlledSubstance;
    /**
     * deaClassCode, gpiCode and ndcId are strings, so leading zeros and any punctuation are kept
     * exactly as stored.
     */
    private String deaClassCode;
    private String drugForm;
    private String drugName;
    private String drugStrength;
    private String gpiCode;
    private String ndcId;
    private boolean sensitive;

    public String getActualDrugName() {
        return actualDrugName;
    }

    public String getDeaClassCode() {
        return deaClassCode;
    }

    public String getDrugForm() {
        return drugForm;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugStrength() {
        return drugStrength;
    }

    public String getGpiCode() {
        return gpiCode;
    }

    public String getNdcId() {
        return ndcId;
    }

    public boolean isColdPack() {
        return coldPack;
    }

    public boolean isControlledSubstance() {
        return controlledSubstance;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public void setActualDrugName(String actualDrugName) {
        this.actualDrugName = actualDrugName;
    }

    public void setColdPack(boolean coldPack) {
        this.coldPack = coldPack;
    }

    public void setControlledSubstance(boolean controlledSubstance) {
        this.controlledSubstance = controlledSubstance;
    }

    public void setDeaClassCode(String deaClassCode) {
        this.deaClassCode = deaClassCode;
    }

    public void setDrugForm(String drugForm) {
        this.drugForm = drugForm;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugStrength(String drugStrength) {
        this.drugStrength = drugStrength;
    }

    public void setGpiCode(String gpiCode) {
        this.gpiCode = gpiCode;
    }

    public void setNdcId(String ndcId) {
        this.ndcId = ndcId;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    @Override
    public String toString() {
        // Every field, including the three flags, appears in the output; strings are quoted, so a
        // null one shows as 'null'.
        return "Drug{" +
                "actualDrugName='" + actualDrugName + '\'' +
                ", coldPack=" + coldPack +
                ", controlledSubstance=" + controlledSubstance +
                ", deaClassCode='" + deaClassCode + '\'' +
                ", drugForm='" + drugForm + '\'' +
                ", drugName='" + drugName + '\'' +
                ", drugStrength='" + drugStrength + '\'' +
                ", gpiCode='" + gpiCode + '\'' +
                ", ndcId='" + ndcId + '\'' +
                ", sensitive=" + sensitive +
                '}';
    }
}
