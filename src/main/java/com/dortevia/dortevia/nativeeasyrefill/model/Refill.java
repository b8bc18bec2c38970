/*
 * Describes one prescription as a refill candidate: drug, patient and prescriber details, fill and
 * expiry dates, quantities, eligibility and status flags, and an estimated cost. Order's cost
 * methods read estimatedCost together with the isEstimatedCostEmpty flag, and the two are set
 * independently: storing a cost does not mark it present. Instances are filled through setters
 * with no validation and appear in lists held by Order and RefillDataMap.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import java.util.Date;

public class Refill {

    private boolean autoRefill;
    private boolean autoRefillEligible;
    private boolean autoRenew;
    private boolean autoRenewalEligible;
    /**
     * An int here, while Order keeps its own days-supply value as a string.
     */
    private int daysSupplyQuantity;
    private Drug drug;
    /**
     * The getter and setter use the same spelling, so renaming the field means renaming both.
     */
    private float dispensedQuantitiy;

    private String displayRxNumber;

    /**
     * Defaults to 0.0, which is the amount getTotalDrugCostWithoutShippingCost adds for a refill
     * that was never priced.
     */
    private float estimatedCost;
    /**
     * Defaults to true, so a new refill counts as unpriced until setEstimatedCostEmpty(false) is
     * called; while true, Order.updateTotalCost skips its cost and shows "N/A".
     */
    private boolean isEstimatedCostEmpty = true;
    /**
     * The Date getters return the stored object itself, so mutating a returned date changes this
     * refill.
     */
    private Date expirationDate;

    private Date lastFillDate;

    private boolean maintenanceChoice;

    private Date nextFillDate;
    private boolean onlyAuto;
    private boolean orderInProgress;
    private String patientName;
    private float payAmount;
    private String prescriberFirstName;

    private String prescriberLastName;
    private String prescriberNpiKey;
    private boolean refillStatusInProcess;
    private boolean refillable;

    /**
     * No bounds check; negative values are stored as given.
     */
    private int refillsLeft;

    private boolean requestable;
    private String rxNumber;

    /**
     * A plain int code; no constants for its values are defined in this class.
     */
    private int shippingType;
    private String status;

    private boolean tooSoonToRefill;

    private boolean transferable;

    /**
     * Leaves every boolean false except isEstimatedCostEmpty and active, which start true, numbers
     * at zero, and references null.
     */
    public Refill() {
    }

    public int getDaysSupplyQuantity() {
        return this.daysSupplyQuantity;
    }

    public float getDispensedQuantitiy() {
        return this.dispensedQuantitiy;
    }

    public String getDisplayRxNumber() {
        return this.displayRxNumber;
    }

    public Drug getDrug() {
        return this.drug;
    }

    public float getEstimatedCost() {
        return this.estimatedCost;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public Date getLastFillDate() {
        return this.lastFillDate;
    }

    public Date getNextFillDate() {
        return this.nextFillDate;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public float getPayAmount() {
        return this.payAmount;
    }

    public String getPrescriberFirstName() {
        return this.prescriberFirstName;
    }

    public String getPrescriberLastName() {
        return this.prescriberLastName;
    }

    public String getPrescriberNpiKey() {
        return this.prescriberNpiKey;
    }

    public int getRefillsLeft() {
        return this.refillsLeft;
    }

    public String getRxNumber() {
        return this.rxNumber;
    }

    public int getShippingType() {
        return this.shippingType;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isAutoRefill() {
        return this.autoRefill;
    }

    public boolean isAutoRefillEligible() {
        return this.autoRefillEligible;
    }

    public boolean isAutoRenew() {
        return this.autoRenew;
    }

    public boolean isAutoRenewalEligible() {
        return this.autoRenewalEligible;
    }

    public boolean isEstimatedCostEmpty() {
        return this.isEstimatedCostEmpty;
    }

    public boolean isMaintenanceChoice() {
        return this.maintenanceChoice;
    }

    public boolean isOnlyAuto() {
        return this.onlyAuto;
    }

    public boolean isOrderInProgress() {
        return this.orderInProgress;
    }

    public boolean isRefillStatusInProcess() {
        return this.refillStatusInProcess;
    }

    public boolean isRefillable() {
        return this.refillable;
    }

    public boolean isRequestable() {
        return this.requestable;
    }

    public boolean isTooSoonToRefill() {
        return this.tooSoonToRefill;
    }

    public boolean isTransferable() {
        return this.transferable;
    }

    public void setAutoRefill(boolean autoRefill) {
        this.autoRefill = autoRefill;
    }

    public void setAutoRefillEligible(boolean autoRefillEligible) {
        this.autoRefillEligible = autoRefillEligible;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public void setAutoRenewalEligible(boolean autoRenewalEligible) {
        this.autoRenewalEligible = autoRenewalEligible;
    }

    public void setDaysSupplyQuantity(int daysSupplyQuantity) {
        this.daysSupplyQuantity = daysSupplyQuantity;
    }

    public void setDispensedQuantitiy(float dispensedQuantitiy) {
        this.dispensedQuantitiy = dispensedQuantitiy;
    }

    public void setDisplayRxNumber(String displayRxNumber) {
        this.displayRxNumber = displayRxNumber;
    }

    public void setDrug(Drug drug) {
        this.drug = drug;
    }

    /**
     * Leaves the empty flag untouched: calling setEstimatedCost(8.5f) alone still makes
     * Order.updateTotalCost show "N/A", so the flag must be cleared separately.
     */
    public void setEstimatedCost(float estimatedCost) {
        this.estimatedCost = estimatedCost;
    }

    /**
     * The setter's name drops the field's "is" prefix; it writes isEstimatedCostEmpty, which the
     * matching getter reads.
     */
    public void setEstimatedCostEmpty(boolean estimatedCostEmpty) {
        this.isEstimatedCostEmpty = estimatedCostEmpty;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setLastFillDate(Date lastFillDate) {
        this.lastFillDate = lastFillDate;
    }

    public void setMaintenanceChoice(boolean maintenanceChoice) {
        this.maintenanceChoice = maintenanceChoice;
    }

    public void setNextFillDate(Date nextFillDate) {
        this.nextFillDate = nextFillDate;
    }

    public void setOnlyAuto(boolean onlyAuto) {
        this.onlyAuto = onlyAuto;
    }

    public void setOrderInProgress(boolean orderInProgress) {
        this.orderInProgress = orderInProgress;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public void setPrescriberFirstName(String prescriberFirstName) {
        this.prescriberFirstName = prescriberFirstName;
    }

    public void setPrescriberLastName(String prescriberLastName) {
        this.prescriberLastName = prescriberLastName;
    }

    public void setPrescriberNpiKey(String prescriberNpiKey) {
        this.prescriberNpiKey = prescriberNpiKey;
    }

    public void setRefillStatusInProcess(boolean refillStatusInProcess) {
        this.refillStatusInProcess = refillStatusInProcess;
    }

    public void setRefillable(boolean refillable) {
        this.refillable = refillable;
    }

    public void setRefillsLeft(int refillsLeft) {
        this.refillsLeft = refillsLeft;
    }

    public void setRequestable(boolean requestable) {
        this.requestable = requestable;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setShippingType(int shippingType) {
        this.shippingType = shippingType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTooSoonToRefill(boolean tooSoonToRefill) {
        this.tooSoonToRefill = tooSoonToRefill;
    }

    public void setTransferable(boolean transferable) {
        this.transferable = transferable;
    }

    @Override
    public String toString() {
        // Prints every field, including patient and prescriber names; the drug renders through
        // Drug's toString, and dates through Date.toString in the default time zone.
        return "Refill{drug=" + this.drug + ", autoRefill=" + this.autoRefill + ", autoRefillEligible=" + this.autoRefillEligible + ", autoRenew=" + this.autoRenew + ", autoRenewalEligible=" + this.autoRenewalEligible + ", daysSupplyQuantity=" + this.daysSupplyQuantity + ", dispensedQuantitiy=" + this.dispensedQuantitiy + ", displayRxNumber='" + this.displayRxNumber + "', estimatedCost=" + this.estimatedCost + ", expirationDate=" + this.expirationDate + ", lastFillDate=" + this.lastFillDate + ", maintenanceChoice=" + this.maintenanceChoice + ", nextFillDate=" + this.nextFillDate + ", onlyAuto=" + this.onlyAuto + ", orderInProgress=" + this.orderInProgress + ", patientName='" + this.patientName + "', payAmount=" + this.payAmount + ", prescriberFirstName='" + this.prescriberFirstName + "', prescriberLastName='" + this.prescriberLastName + "', prescriberNpiKey='" + this.prescriberNpiKey + "', refillStatusInProcess=" + this.refillStatusInProcess + ", refillable=" + this.refillable + ", refillsLeft=" + this.refillsLeft + ", requestable=" + this.requestable + ", rxNumber='" + this.rxNumber + "', shippingType=" + this.shippingType + ", status='" + this.status + "', tooSoonToRefill=" + this.tooSoonToRefill + ", transferable=" + this.transferable + "}";
    }

    // Joined from app/pharmacy/Refill (other version of this class). Defaults to true, which
    // matters for CheckoutOrder.updateTotalCost.
    private boolean active = true;

    /**
     * True unless setActive(false) was called; Order's cost methods in this package do not check
     * it and sum inactive refills too.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
