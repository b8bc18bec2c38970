/*
 * Gathers the data for one checkout order: the refills being ordered, the shipping choice and
 * address, the payment account and billing details, store and pharmacy data, and the resulting
 * total. Most members are plain setters and getters. calculateTotal and updateTotalCost both set
 * totalCost, and whichever runs last decides its value. calculateTotal adds additionalCost to the
 * stored subtotal, while updateTotalCost ignores subtotal, sums the refills' estimated costs
 * instead and also sets zeroCost. totalCost stays null until one of them runs, so callers must set
 * that method's inputs first and then call it.
 */
package app.pharmacy;

import com.dortevia.dortevia.nativeeasyrefill.model.Address;
import com.dortevia.dortevia.nativeeasyrefill.model.ElectronicPaymentAccount;
import com.dortevia.dortevia.nativeeasyrefill.model.Refill;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingMethod;
import java.util.ArrayList;
import java.util.List;

public class CheckoutOrder {

    /**
     * The constructor sets this to an empty ArrayList. setRefills replaces it with the caller's
     * list, and getRefills returns the live list.
     */
    private List<Refill> refills;
    private String totalCost;
    private ShippingMethod shippingOption;
    private String deliveryMethod;
    private boolean confirmed;
    /**
     * A single refill held apart from the refills list, which neither total method reads.
     */
    private Refill refill;

    private String orderNumber;
    private String ticketNumber;
    private String pharmacyId;
    private String deliveryDate;

    private String carrier;
    private String handlingFee;
    private String storeNumber;
    private String phoneNumber;
    private String patientId;
    private String prescriberName;
    private String pharmacyName;
    /**
     * Kept as text and parsed with Double.valueOf by both total methods, so a value that is not a
     * number makes them throw NumberFormatException. A null value counts as zero.
     */
    private String additionalCost;
    /**
     * Read only by calculateTotal, and updateTotalCost does not use it.
     */
    private float subtotal;
    private String shippingSpeed;

    private String storeName; // pharmacy store name
    private String storeId;  // pharmacy store id

    private String promoCode;
    private String comments;
    private String orderDate;
    private String paymentMethod;
    private String cardHolderName;
    private Address shippingAddress;
    private ElectronicPaymentAccount paymentAccount;
    private String cardNumber;
    private String billingName;
    private String billingAddress;
    private String billingState;
    private String billingCity;

    /**
     * Set only by updateTotalCost. calculateTotal leaves it unchanged, so it reports false until
     * updateTotalCost has run.
     */
    private boolean zeroCost = false;

    public CheckoutOrder() {
        refills = new ArrayList<>();
    }


    public ShippingMethod getShippingOption() {
        return shippingOption;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public List<Refill> getRefills() {
        return refills;
    }


    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public boolean isZeroCost() {
        return zeroCost;
    }

    /**
     * handlingFee has a setter but no getter, like confirmed and comments, and no method in this
     * class reads any of the three.
     */
    public void setHandlingFee(String handlingFee) {
        this.handlingFee = handlingFee;
    }

    public void setBillingState(String billingState) {
        this.billingState = billingState;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPrescriberName(String doctorName) {
        this.prescriberName = doctorName;
    }

    public void setShippingAddress(Address address) {
        this.shippingAddress = address;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    /**
     * The setter and getter spell the name Cardholder while the field is cardHolderName, and both
     * reach the same field.
     */
    public void setCardholderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setPaymentMethod(String payMethod) {
        this.paymentMethod = payMethod;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public void setShippingSpeed(String shippingSpeed) {
        this.shippingSpeed = shippingSpeed;
    }

    public void setPaymentAccount(ElectronicPaymentAccount account) {
        this.paymentAccount = account;
    }

    public void setBillingName(String billingName) {
        this.billingName = billingName;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Formats the sum with two decimals in the default locale. For example, a subtotal of 12.5
     * with additionalCost "3.25" gives "15.75". With additionalCost null the total is just the
     * subtotal, shown as "12.50".
     */
    public void calculateTotal() {
        double i = additionalCost == null ? 0 : Double.valueOf(additionalCost);
        // The float subtotal is widened to double, so 12.1f becomes about 12.1000004, which the
        // two-decimal format still prints as 12.10.
        double sub = subtotal;
        double total = sub + i;

        totalCost = String.format("%.2f", total);
    }
    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }




    public String getBillingState() {
        return billingState;
    }

    public void setBillingCity(String billingCity) {
        this.billingCity = billingCity;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setRefill(Refill refill) {
        this.refill = refill;
    }

    public String getPrescriberName() {
        return prescriberName;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }


    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardholderName() {
        return cardHolderName;
    }

    public void setAdditionalCost(String additionalCost) {
        this.additionalCost = additionalCost;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setShippingOption(ShippingMethod shippingOption) {
        this.shippingOption = shippingOption;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    /**
     * Takes a raw List, so elements of any type can be stored. updateTotalCost casts each element
     * to Refill and throws ClassCastException on any other type.
     */
    public void setRefills(List refillList) {
        this.refills = refillList;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getShippingSpeed() {
        return shippingSpeed;
    }

    /**
     * Any active refill makes the total "N/A", while zeroCost is still computed from the inactive
     * refills plus additionalCost. For example, inactive refills costing 10.0 and 5.5 with
     * additionalCost "2" give "17.50". An empty list with a null additionalCost gives "0.00" and
     * sets zeroCost to true.
     */
    public void updateTotalCost() {
        boolean hasInProcessRefills = false;
        double costTotal = 0.0;
        Refill refill;
        // This first pass only detects whether any refill is active and stops at the first one it
        // finds.
        for(Object object : this.refills){
            refill =(Refill)object;
            if(refill.isActive()){
                hasInProcessRefills = true;
                break;
            }
        }
        // sum up the estimated cost of the refills that are not active
        for(Object object : this.refills){
            refill =(Refill) object;
            if(!refill.isActive()) {
                costTotal += refill.getEstimatedCost();
            }
        }
        String additionalCostVal = this.additionalCost == null ? "0.0" : this.additionalCost;
        costTotal += Double.valueOf(additionalCostVal);
        // Uses an exact double comparison, so even a total of 0.001 counts as not zero.
        this.zeroCost = costTotal == 0;

        if(hasInProcessRefills){
            this.totalCost = "N/A";
        }else {
            this.totalCost = String.format("%.2f", costTotal);
        }
    }


    public ElectronicPaymentAccount getPaymentAccount() {
        return paymentAccount;
    }

    public String getBillingName() {
        return billingName;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public Refill getRefill() {
        return refill;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getAdditionalCost() {
        return additionalCost;
    }

    public String getStoreNumber() {
        return storeNumber;
    }
}
