/*
 * Holds one prescription refill: the linked Drug, quantities, costs, dates, prescriber and patient
 * names, and many eligibility and status flags. All thirty fields have setters and are filled on
 * an instance built by the empty constructor. Fifteen of them have getters. The other fifteen are
 * read back only through toString; these include the auto-refill and auto-renew flags,
 * lastFillDate, patientName, payAmount, the prescriber fields, shippingType, status and
 * transferable.
 */
package app.pharmacy;

import java.util.Date;

public class Refill {

    /**
     * Holds the Drug object passed to setDrug, and getDrug returns that same object. It stays null
     * until set.
     */
    private Drug drug;

    private boolean autoRefill;
    private boolean autoRefillEligible;

    private boolean autoRenew;
    private boolean autoRenewalEligible;

    private int daysSupplyQuantity;

    /**
     * The quantity and money fields are floats, so an amount such as 0.1 is stored approximately.
     * estimatedCost and payAmount are separate values, and nothing in this class links them.
     */
    private float dispensedQuantity;

    /**
     * displayRxNumber and rxNumber are separate strings with their own setters, and nothing here
     * derives one from the other.
     */
    private String displayRxNumber;

    private float estimatedCost;

    /**
     * The Date setters keep the caller's Date object and the getters return it as is, so changing
     * that object later changes what this refill reports.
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

    private boolean refillable;
    private boolean requestable;
    /**
     * refillsLeft and daysSupplyQuantity start at 0 and accept any int, including negative values,
     * because their setters store the value without checks.
     */
    private int refillsLeft;
    /**
     * An int code that has a setter only. Its values are not interpreted anywhere in this class.
     */
    private int shippingType;

    private String rxNumber;

    private String status;

    /**
     * tooSoonToRefill, refillable, requestable, orderInProgress and refillStatusInProcess are
     * independent flags, and no method here keeps them consistent with each other.
     */
    private boolean tooSoonToRefill;
    private boolean transferable;

    /**
     * active is the only flag that starts true, while every other boolean starts false. A refill
     * that is never given setActive(false) therefore reports active.
     */
    private boolean active = true;
    private boolean refillStatusInProcess;


    /**
     * Leaves every field at its default value, and callers fill the refill through setters.
     */
    public Refill() {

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

    public int getDaysSupplyQuantity() {
        return daysSupplyQuantity;
    }

    public float getDispensedQuantity() {
        return dispensedQuantity;
    }

    public String getDisplayRxNumber() {
        return displayRxNumber;
    }

    public Drug getDrug() {
        return drug;
    }

    public float getEstimatedCost() {
        return estimatedCost;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Date getNextFillDate() {
        return nextFillDate;
    }

    public int getRefillsLeft() {
        return refillsLeft;
    }

    public String getRxNumber() {
        return rxNumber;
    }


    public boolean isActive() {
        return active;
    }

    public boolean isOrderInProgress() {
        return orderInProgress;
    }


    public boolean isRefillStatusInProcess() {
        return refillStatusInProcess;
    }

    public boolean isRefillable() {
        return refillable;
    }


    public boolean isRequestable() {
        return requestable;
    }

    public boolean isTooSoonToRefill() {
        return tooSoonToRefill;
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

    public void setDispensedQuantity(float dispensedQuantitiy) {
        this.dispensedQuantity = dispensedQuantitiy;
    }

    public void setDisplayRxNumber(String displayRxNumber) {
        this.displayRxNumber = displayRxNumber;
    }

    public void setDrug(Drug drug) {
        this.drug = drug;
    }

    public void setEstimatedCost(float estimatedCost) {
        this.estimatedCost = estimatedCost;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Prints all thirty fields, which makes it the only way to read the fields that lack getters.
     * The quantity appears under the label dispensedQuantitiy.
     */
    @Override
    public String toString() {
        return "Refill{" +
                "drug=" + drug +
                ", autoRefill=" + autoRefill +
                ", autoRefillEligible=" + autoRefillEligible +
                ", autoRenew=" + autoRenew +
                ", autoRenewalEligible=" + autoRenewalEligible +
                ", daysSupplyQuantity=" + daysSupplyQuantity +
                ", dispensedQuantitiy=" + dispensedQuantity +
                ", displayRxNumber='" + displayRxNumber + '\'' +
                ", estimatedCost=" + estimatedCost +
                ", expirationDate=" + expirationDate +
                ", lastFillDate=" + lastFillDate +
                ", maintenanceChoice=" + maintenanceChoice +
                ", nextFillDate=" + nextFillDate +
                ", onlyAuto=" + onlyAuto +
                ", orderInProgress=" + orderInProgress +
                ", patientName='" + patientName + '\'' +
                ", payAmount=" + payAmount +
                ", prescriberFirstName='" + prescriberFirstName + '\'' +
                ", prescriberLastName='" + prescriberLastName + '\'' +
                ", prescriberNpiKey='" + prescriberNpiKey + '\'' +
                ", refillStatusInProcess=" + refillStatusInProcess +
                ", refillable=" + refillable +
                ", refillsLeft=" + refillsLeft +
                ", requestable=" + requestable +
                ", rxNumber='" + rxNumber + '\'' +
                ", shippingType=" + shippingType +
                ", status='" + status + '\'' +
                ", tooSoonToRefill=" + tooSoonToRefill +
                ", transferable=" + transferable +
                '}';
    }
}
