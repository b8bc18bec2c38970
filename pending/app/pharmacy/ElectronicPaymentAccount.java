/*
 * Holds one stored payment account: an id, a type, a card number, an expiry date, a display name
 * and several indicator codes and flags. Getters exist only for the name, id, type and expiry
 * date. Every other field is written by a setter and read back only by toString.
 */
package app.pharmacy;

public class ElectronicPaymentAccount {

    private int accountId;

    private String accountType;

    /**
     * The card number is kept as the exact String passed to setCreditCardNumber and has no getter.
     */
    private String creditCardNumber;
    private String expirationDate;
    /**
     * preferredAccount and fsaCodeTwo are booleans that start false, separate from the String
     * codes preferredIndicatorCode and fsaIndicatorCode, which start null. Setting one does not
     * change the other.
     */
    private boolean preferredAccount;
    private String accountName;

    private String paymentTypeCode;
    private String exclusivityIndicatorCode;
    private String preferredIndicatorCode;
    private String fsaIndicatorCode;
    private boolean fsaCodeTwo;

    public String getAccountName() {
        return this.accountName;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getExpirationDate() {
        return expirationDate;
    }


    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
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

    /**
     * Prints every field, including creditCardNumber as stored, so the result carries the full
     * card number text. The labels for the id and type differ from their field names, appearing as
     * electronicPaymentAccountID and electronicPaymentAccountType.
     */
    @Override
    public String toString() {
        return "ElectronicPaymentAccount{" +
                "electronicPaymentAccountID=" + accountId +
                ", electronicPaymentAccountType='" + accountType + '\'' +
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
