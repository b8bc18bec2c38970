package com.dortevia.dortevia.nativeeasyrefill.model;

import app.support.AddressPatterns;

public class Address {

    private int addressID;
    private String Line1;
    private String Line2;
    private String City;
    private String State;
    private String ZipCode;
    private String ZipCodeSuffix;
    /**
     * newAddress starts false and changes only through setNewAddress; selected has no initializer
     * and so also starts false.
     */
    private boolean newAddress = false;
    private String UsageTypeCode;

    /**
     * Line1 is trimmed and so must not be null, or this throws NullPointerException. Line2 is
     * skipped when null or blank, and the result ends with a trailing space.
     */
    public String getFullAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        // Example: line1 " 1 X St ", line2 null, city "C", state "S" and zip "12345" give "1 X St
        // C S 12345 ". City, state and ZIP are not trimmed or null-checked, so a null one appears
        // as the text "null".
        stringBuilder.append(getLine1().trim()).append(" ");
        if (getLine2() != null && !getLine2().trim().isEmpty()) {
            stringBuilder.append(getLine2().trim()).append(" ");
        }
        stringBuilder.append(getCity()).append(" ");
        stringBuilder.append(getState()).append(" ");
        stringBuilder.append(getZipCode()).append(" ");
        return stringBuilder.toString();
    }

    /**
     * Returns a masked line1 and ZIP in the form "line1part, zippart". Example: line1 "1 X St"
     * that is not a PO box and zip "12345" give "***** X St, **345".
     */
    public String getObfuscatedAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (getLine1() != null && !getLine1().isEmpty()) {
                // When isPoBox returns false, the first space-separated word is replaced by five
                // asterisks and the later words are kept; when it returns true, the first three
                // characters are replaced by "***" instead.
                if (!AddressPatterns.isPoBox(getLine1())) {
                    String obfuscatedAddress = "";
                    String address = getLine1().trim();
                    // Splitting on a single space turns runs of spaces into empty words, and
                    // re-joining them with single spaces keeps the original spacing.
                    String[] addressWords = address.split(" ");
                    if (addressWords.length > 1) {
                        obfuscatedAddress += "*****";
                        for (int i = 1; i < addressWords.length; i++) {
                            obfuscatedAddress += " " + addressWords[i];
                        }
                    } else {
                        // A one-word line1 has nothing after the first word to keep, so under this
                        // rule it is returned whole and unmasked.
                        obfuscatedAddress = addressWords[0];
                    }
                    stringBuilder.append(obfuscatedAddress).append(", ");
                } else {
                    // Example: a 12-character line1 becomes "***" followed by its characters 3 to
                    // 11, while a line1 of three or fewer characters becomes just "***".
                    if (getLine1().length() > 3) {
                        stringBuilder.append("***").append(getLine1().substring(3)).append(", ");
                    } else {
                        stringBuilder.append("***").append(", ");
                    }
                }
            }
            // A null or empty ZIP adds nothing, so the result then ends with the ", " from the
            // line1 part, or is empty when line1 is also missing.
            if (getZipCode() != null && !getZipCode().isEmpty()) {
                // Only the first two ZIP characters are masked, so "12345" becomes "**345"; a ZIP
                // of one or two characters is replaced entirely by "***".
                if (getZipCode().length() > 2) {
                    stringBuilder.append("**").append(getZipCode().substring(2));
                } else {
                    stringBuilder.append("***");
                }

            }
        } catch (Exception e) {
            // Any exception, including one thrown by isPoBox, appends this fixed mask after
            // whatever text was already built rather than replacing it.
            stringBuilder.append("**********, *****");
        }
        return stringBuilder.toString();
    }

    public int getAddressID() {
        return addressID;
    }

    public String getCity() {
        return City;
    }

    public String getLine1() {
        return Line1;
    }

    public String getLine2() {
        return Line2;
    }

    public String getState() {
        return State;
    }

    public String getUsageTypeCode() {
        return UsageTypeCode;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public String getZipCodeSuffix() {
        return ZipCodeSuffix;
    }

    public boolean isNewAddress() {
        return newAddress;
    }

    public void setAddressID(int addressID) {
        this.addressID = addressID;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setLine1(String line1) {
        Line1 = line1;
    }

    public void setLine2(String line2) {
        Line2 = line2;
    }

    public void setNewAddress(boolean newAddress) {
        this.newAddress = newAddress;
    }

    public void setState(String state) {
        State = state;
    }

    public void setUsageTypeCode(String usageTypeCode) {
        UsageTypeCode = usageTypeCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public void setZipCodeSuffix(String zipCodeSuffix) {
        ZipCodeSuffix = zipCodeSuffix;
    }

    @Override
    public String toString() {
        return "Address{" +
                "addressID=" + addressID +
                ", Line1='" + Line1 + '\'' +
                ", Line2='" + Line2 + '\'' +
                ", City='" + City + '\'' +
                ", State='" + State + '\'' +
                ", ZipCode='" + ZipCode + '\'' +
                ", ZipCodeSuffix='" + ZipCodeSuffix + '\'' +
                ", UsageTypeCode='" + UsageTypeCode + '\'' +
                '}';
    }

    // Joined from app/pharmacy/Address2 (other version of this class): selection state and display text.
    private boolean selected;

    /**
     * selected is a plain flag with no link to newAddress or to the address ID.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Throws NullPointerException if line1 is null, since it is trimmed. line2 is skipped when
     * null or blank, and the result always ends with a space.
     */
    public String getDisplayAddress(){
        // Produces the same text as getFullAddress by the same steps, so a change to one format
        // does not reach the other.
        StringBuilder sb = new StringBuilder();
        sb.append(getLine1().trim());
        sb.append(" ");
        if (getLine2() != null && !getLine2().trim().isEmpty()) {
            sb.append(getLine2().trim());
            sb.append(" ");
        }
        sb.append(getCity());
        sb.append(" ");
        sb.append(getState());
        sb.append(" ");
        sb.append(getZipCode());
        sb.append(" ");
        return sb.toString();
    }
}
