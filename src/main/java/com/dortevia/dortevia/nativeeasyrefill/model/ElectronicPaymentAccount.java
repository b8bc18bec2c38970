/*
 * Describes one stored electronic payment account: a numeric ID, a type label, a card number, an
 * expiration date, an account name, four indicator and type code strings and two boolean flags. It
 * also defines a pair of public constants named for a zero-cost payment, giving that payment a
 * type label and an ID. Fields are set and read only through plain accessors with no checks, and
 * toString prints all eleven fields.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class ElectronicPaymentAccount {
    /**
     * This label is a String, so a type must be compared against it with equals rather than ==.
     */
    public static final String ZERO_COST_E_PAYMENT_TYPE = "No Payment";
    /**
     * The ID constant is a String while electronicPaymentAccountID is an int, so matching the two
     * means converting one side, for example with Integer.parseInt on the constant or
     * String.valueOf on the ID.
     */
    public static final String ZERO_COST_E_PAYMENT_ID = "-111";

    private int electronicPaymentAccountID;
    private String electronicPaymentAccountType;
    private String creditCardNumber;
    /**
     * expirationDate is kept as one unparsed string, so its format is whatever the caller stored.
     */
    private String expirationDate;
    /**
     * preferredAccount is a boolean and preferredIndicatorCode is a separate string; the class
     * does not keep them in step, so setting one leaves the other unchanged.
     */
    private boolean preferredAccount;
    private String accountName;
    private String paymentTypeCode;
    private String exclusivityIndicatorCode;
    private String preferredIndicatorCode;
    /**
     * fsaIndicatorCode and fsaCodeTwo are likewise independent: fsaCodeTwo starts false and is not
     * derived from the code string.
     */
    private String fsaIndicatorCode;
    private boolean fsaCodeTwo;

    public String getAccountName() {
        return accountName;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public int getElectronicPaymentAccountID() {
        return electronicPaymentAccountID;
    }

    public String getElectronicPaymentAccountType() {
        return electronicPaymentAccountType;
    }

    public String getExclusivityIndicatorCode() {
        return exclusivityIndicatorCode;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getFsaIndicatorCode() {
        return fsaIndicatorCode;
    }

    public String getPaymentTypeCode() {
        return paymentTypeCode;
    }

    public String getPreferredIndicatorCode() {
        return preferredIndicatorCode;
    }

    public boolean isFsaCodeTwo() {
        return fsaCodeTwo;
    }

    public boolean isPreferredAccount() {
        return preferredAccount;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setElectronicPaymentAccountID(int electronicPaymentAccountID) {
        this.electronicPaymentAccountID = electronicPaymentAccountID;
    }

    public void setElectronicPaymentAccountType(String electronicPaymentAccountType) {
        this.electronicPaymentAccountType = electronicPaymentAccountType;
    }

    public void setExclusivityIndicatorCode(String exclusivityIndicatorCode) {
        this.exclusivityIndicatorCode = exclusivityIndicatorCode;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFsaCodeTwo(boolean fsaCodeTwo) {
        this.fsaCodeTwo = fsaCodeTwo;
    }

    public void setFsaIndicatorCode(String fsaIndicatorCode) {
        this.fsaIndicatorCode = fsaIndicatorCode;
    }

    public void setPaymentTypeCode(String paymentTypeCode) {
        this.paymentTypeCode = paymentTypeCode;
    }

    public void setPreferredAccount(boolean preferredAccount) {
        this.preferredAccount = preferredAccount;
    }

    public void setPreferredIndicatorCode(String preferredIndicatorCode) {
        this.preferredIndicatorCode = preferredIndicatorCode;
    }

    @Override
    public String toString() {
        // Strings are quoted, so a null field prints as 'null' and an empty one as ''.
        return "ElectronicPaymentAccount{" +
                "electronicPaymentAccountID=" + electronicPaymentAccountID +
                ", electronicPaymentAccountType='" + electronicPaymentAccountType + '\'' +
                ", creditCardNumber='" + creditCardNumber + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", preferredAccount=" + preferredAccount +
                ", accountName='" + accountName + '\'' +
                ", paymentTypeCode='" + paymentTypeCode + '\'' +
                ", exclusivityIndicatorCode='" + exclusivityIndicatorCode + '\'' +
                ", preferredIndicatorCode='" + preferredIndicatorCode + '\'' +
                ", fsaIndicatorCode='" + fsaIndicatorCode + '\'' +
                ", fsaCodeTwo=" + fsaCodeTwo +
                '}';
    }
}
