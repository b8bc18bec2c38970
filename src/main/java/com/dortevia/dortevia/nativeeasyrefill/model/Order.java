/*
 * Holds one refill order's member, address, drug, payment and cost data, and derives display
 * totals from the shipping cost plus either drugPrice or the totalRefills list. calculateCost
 * prices a single drug from drugPrice, while updateTotalCost and
 * getTotalDrugCostWithoutShippingCost sum the estimated costs of totalRefills. Both of those also
 * rewrite isZeroCostOrder, so the flag reflects whichever of them ran last and is false before
 * either runs. shippingCost is a decimal string parsed on every call: null counts as 0.0, and text
 * Double.valueOf cannot parse throws NumberFormatException.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

import java.util.ArrayList;
import java.util.List;

public class Order {

    private String address;
    private String address1;
    private String address2;
    private Address addressObject;
    private String city;
    private String dateOfBirth;
    private String daysSupplyQuantity;
    private String deliverDateMessage;
    private String deliverEndDate;
    private String deliveryStartDate;
    private String drugForm;
    private String drugName;
    /**
     * Only calculateCost reads this price; the two refill-based methods ignore it.
     */
    private float drugPrice;
    private String drugStrength;
    private ElectronicPaymentAccount electronicPaymentAccount;
    private String electronicPaymentExpDate;
    private String electronicPaymentId;

    private String electronicPaymentName;
    private String accountBalance;
    private String emailAddress;
    /**
     * Kept as text: a two-decimal total, "N/A" from updateTotalCost, or null until a cost method
     * runs.
     */
    private String estimatedAmmount;

    private String memberId;
    private float outstandingBalance;
    private String quantity;
    private Refill refillObject;
    private boolean renewal;
    private String rxNumber;
    private String rxNumberNE;
    private String shippingCost;
    private String shippingMethod;
    private ShippingMethod shippingMethodObject;
    private String state;
    /**
     * Starts as an empty list so the cost methods can loop before setTotalRefills is called; a
     * null list set later makes their loops throw NullPointerException.
     */
    private List<Refill> totalRefills = new ArrayList<>();
    private String usageTypeCode;
    private String zipCode;

    private String zipSuffixCode;
    /**
     * Derived state: written only by updateTotalCost and getTotalDrugCostWithoutShippingCost,
     * never by a setter.
     */
    private boolean isZeroCostOrder = false;

    public Order(){
    }

    /**
     * Adds drugPrice, widened to double, to the parsed shipping cost and ignores totalRefills,
     * e.g. 12.5 plus "4.95" gives "17.45"; String.format uses the default locale, so the decimal
     * separator can be a comma.
     */
    public void calculateCost() {
        double ammount = this.drugPrice+Double.valueOf(shippingCost!=null?shippingCost:"0.0");
        this.estimatedAmmount = String.format("%.2f",ammount);
    }

    /**
     * Adds every refill's estimatedCost, including refills flagged as having no estimate, which
     * then contribute whatever cost was set (0.0 by default). For refills of 10.00 and 2.50 with
     * shipping "5.00" it returns "12.50"; for zero-cost refills with shipping "5.00" it returns
     * "0.00" while the flag becomes false.
     */
    public String getTotalDrugCostWithoutShippingCost() {
        double ammount = 0;
        for(Refill r:totalRefills){
            ammount = ammount + r.getEstimatedCost();
        }
        // the zero-cost flag takes shipping into account, the returned value does not
        double totalAmmount = ammount + Double.valueOf(shippingCost!=null?shippingCost:"0.0");
        // Exact comparison: only a sum of exactly zero sets the flag, so a single cent anywhere
        // clears it.
        if(totalAmmount==0.0)
        {
            isZeroCostOrder =true;
        }else {
            isZeroCostOrder =false;
        }
        new StringBuilder().append("getTotalDrugCostWithoutShippingCost: ").append(totalAmmount);
        return String.format("%.2f",ammount);
    }

    /**
     * Reports the flag from the last run of either refill-based cost method, so call one of them
     * first after changing refills or shipping.
     */
    public boolean isZeroCostOrder() {
        new StringBuilder().append("isZeroCostOrder - ").append(isZeroCostOrder);
        return isZeroCostOrder;
    }

    /**
     * Makes two passes: the first checks whether any refill lacks an estimate, the second sums
     * only refills that have one, and then shipping is added. Refills of 12.00 and 3.00 with
     * shipping "2.00" give "17.00"; an empty list with null shipping gives "0.00" and sets the
     * zero-cost flag.
     */
    public void updateTotalCost(){
        boolean isEstimatedCostEmpty = false;
        for(Refill r:totalRefills){
            if(r.isEstimatedCostEmpty()){
                isEstimatedCostEmpty =true;
                break;
            }
        }
        double ammount = 0;
        for(Refill r:totalRefills){
            if(!r.isEstimatedCostEmpty())
                ammount = ammount + r.getEstimatedCost();
        }
        ammount = ammount + Double.valueOf(shippingCost!=null?shippingCost:"0.0");

        // The flag uses the partial sum even when the stored amount becomes "N/A", so one refill
        // without an estimate and no shipping gives a true flag with an "N/A" amount.
        if(ammount==0.0){
            isZeroCostOrder =true;
        }else {
            isZeroCostOrder =false;
        }

        new StringBuilder().append("updateTotalCost - ").append(ammount);

        // Any refill without an estimate turns the whole displayed total into "N/A", even though
        // the other refills were summed.
        if(isEstimatedCostEmpty){
            this.estimatedAmmount = "N/A";
        } else
        this.estimatedAmmount = String.format("%.2f",ammount);
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public Address getAddressObject() {
        return addressObject;
    }

    public String getCity() {
        return city;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDaysSupplyQuantity() {
        return this.daysSupplyQuantity;
    }

    public String getDeliverDateMessage() {
        return deliverDateMessage;
    }

    public String getDeliverEndDate() {
        return this.deliverEndDate;
    }

    public String getDeliveryStartDate() {
        return deliveryStartDate;
    }

    public String getDrugForm() {
        return this.drugForm;
    }

    public String getDrugName() {
        return this.drugName;
    }

    public float getDrugPrice() {
        return this.drugPrice;
    }

    public String getDrugStrength() {
        return this.drugStrength;
    }

    public ElectronicPaymentAccount getElectronicPaymentAccount() {
        return electronicPaymentAccount;
    }

    public String getElectronicPaymentExpDate() {
        return this.electronicPaymentExpDate;
    }

    public String getElectronicPaymentId() {
        return this.electronicPaymentId;
    }

    public String getElectronicPaymentName() {
        return this.electronicPaymentName;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    /**
     * Returns the value from the last cost method call; setters do not refresh it, so it goes
     * stale after refills, price or shipping change.
     */
    public String getEstimatedAmmount() {
        return this.estimatedAmmount;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public float getOutstandingBalance() {
        return this.outstandingBalance;
    }

    public String getQuantity() {
        return quantity;
    }

    public Refill getRefillObject() {
        return this.refillObject;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public String getRxNumberNE() {
        return rxNumberNE;
    }

    public String getShippingCost() {
        return this.shippingCost;
    }

    public String getShippingMethod() {
        return this.shippingMethod;
    }

    public ShippingMethod getShippingMethodObject() {
        return this.shippingMethodObject;
    }

    public String getState() {
        return this.state;
    }

    /**
     * Returns the stored list itself, so adding or removing refills through it changes what the
     * next cost calculation sums.
     */
    public List<Refill> getTotalRefills() {
        return this.totalRefills;
    }

    public String getUsageTypeCode() {
        return usageTypeCode;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getZipSuffixCode() {
        return this.zipSuffixCode;
    }

    public boolean isRenewal() {
        return this.renewal;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddressObject(Address addressObject) {
        this.addressObject = addressObject;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDaysSupplyQuantity(String daysSupplyQuantity) {
        this.daysSupplyQuantity = daysSupplyQuantity;
    }

    public void setDeliverDateMessage(String deliverDateMessage) {
        this.deliverDateMessage = deliverDateMessage;
    }

    public void setDeliverEndDate(String deliverEndDate) {
        this.deliverEndDate = deliverEndDate;
    }

    public void setDeliveryStartDate(String deliveryStartDate) {
        this.deliveryStartDate = deliveryStartDate;
    }

    public void setDrugForm(String drugForm) {
        this.drugForm = drugForm;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugPrice(float drugPrice) {
        this.drugPrice = drugPrice;
    }

    public void setDrugStrength(String drugStrength) {
        this.drugStrength = drugStrength;
    }

    public void setElectronicPaymentAccount(ElectronicPaymentAccount electronicPaymentAccount) {
        this.electronicPaymentAccount = electronicPaymentAccount;
    }

    public void setElectronicPaymentExpDate(String electronicPaymentExpDate) {
        this.electronicPaymentExpDate = electronicPaymentExpDate;
    }

    public void setElectronicPaymentId(String electronicPaymentId) {
        this.electronicPaymentId = electronicPaymentId;
    }

    public void setElectronicPaymentName(String electronicPaymentName) {
        this.electronicPaymentName = electronicPaymentName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setOutstandingBalance(float outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRefillObject(Refill refillObject) {
        this.refillObject = refillObject;
    }

    public void setRenewal(boolean renewal) {
        this.renewal = renewal;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setRxNumberNE(String rxNumberNE) {
        this.rxNumberNE = rxNumberNE;
    }

    /**
     * Nothing is recomputed here; rerun a cost method afterwards, and pass text that
     * Double.valueOf can parse.
     */
    public void setShippingCost(String shippingCost) {
        this.shippingCost = shippingCost;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setShippingMethodObject(ShippingMethod shippingMethodObject) {
        this.shippingMethodObject = shippingMethodObject;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Keeps the given list reference rather than copying it, and leaves estimatedAmmount and the
     * zero-cost flag unchanged until a cost method runs.
     */
    public void setTotalRefills(List<Refill> totalRefills) {
        this.totalRefills = totalRefills;
    }

    public void setUsageTypeCode(String usageTypeCode) {
        this.usageTypeCode = usageTypeCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setZipSuffixCode(String zipSuffixCode) {
        this.zipSuffixCode = zipSuffixCode;
    }
}
