/*
 * Holds a card number in two separate string fields, cardNumber and cardNumberEnc, plus an expiry
 * month and year. All four are plain mutable strings, with no validation and no link kept between
 * the two number fields.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class CreditCardInfo {

    private String cardNumber;
    private String cardNumberEnc;
    /**
     * Month and year are strings, so a value such as "03" keeps its leading zero.
     */
    private String expiryMonth;
    private String expiryYear;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardNumberEnc() {
        return cardNumberEnc;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardNumberEnc(String cardNumberEnc) {
        this.cardNumberEnc = cardNumberEnc;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }
}
