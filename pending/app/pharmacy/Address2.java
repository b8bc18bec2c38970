/*
 * Holds one postal address plus a selection flag, filled through setters and read back through
 * getters. getDisplayAddress joins the parts into one space-separated line. getMaskedAddress hides
 * the first street token, or the first three characters of a PO box line, and the first two zip
 * digits. addressId, zipCodeSuffix and usageTypeCode take no part in either string, and addressId
 * and usageTypeCode are read back only by toString.
 */
package app.pharmacy;

import android.util.Log;

import app.address.AddressPatterns;

public class Address2{

    private int addressId;
    private String line1;
    private String line2;;
    private String city;
    private String state;
    private String zipCode;
    private String zipCodeSuffix;
    private String usageTypeCode;

    /**
     * Starts false for every new address, and only setSelected changes it.
     */
    private boolean selected = false;;

    public String getCity() {
        return city;
    }

    /**
     * Throws NullPointerException if line1 is null, since it is trimmed. A null or blank line2 is
     * skipped, and a space goes between line2 and city, so "1 Main St", "Apt 2", "Springfield"
     * gives "1 Main St Apt 2 Springfield ...", and the result always ends with a space.
     */
    public String getDisplayAddress(){
        StringBuilder sb = new StringBuilder();
        sb.append(getLine1().trim());
        sb.append(" ");
        if(getLine2() != null && !getLine2().trim().isEmpty()) {
            sb.append(getLine2().trim());
            sb.append(" ");
        }
        // StringBuilder.append writes the text "null" for a null city, state or zip code, so
        // missing parts show up as that word rather than being skipped.
        sb.append(getCity());
        sb.append(" ");
        sb.append(getState());
        sb.append(" ");
        sb.append(getZipCode());
        sb.append(" ");
        return sb.toString();
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    /**
     * Builds the masked text from line1 and zipCode only. For example, "123 Main St" with zip
     * "12345" gives "***** Main St, **345", and a one-word street keeps its word, as in "Main,
     * **345".
     */
    public String getMaskedAddress() {
        StringBuilder sb = new StringBuilder();
        try {
            if(getLine1() != null && !getLine1().isEmpty()) {
                if(!AddressPatterns.isPoBox(getLine1())){
                    String line =  getLine1().trim();
                    // Splitting on a single space keeps the empty pieces between repeated spaces,
                    // so "123  Main" becomes "*****  Main" with both spaces kept.
                    String[] components = line.split(" ");
                    if(components.length>1) {
                        sb.append("*****");
                        for (int i = 1; i < components.length; i++) {
                            sb.append(" ");
                            sb.append(components[i]);
                        }

                    }else{
                        sb.append(components[0]);
                    }
                    sb.append(", ");
                }else{
                    // Only the first three characters are replaced by "***", so "PO Box 12"
                    // becomes "***Box 12, ", and a line of three characters or fewer becomes just
                    // "***, ".
                    if(getLine1().length()>3){
                        sb.append("***");
                        sb.append(getLine1().substring(3));
                        sb.append(", ");
                    }else {
                        sb.append("***");
                        sb.append(", ");
                    }
                }
            }
            if(getZipCode() != null && !getZipCode().isEmpty()){
                // A zip code longer than two characters loses its first two, as "12345" becomes
                // "**345". A one- or two-character zip becomes "***", and a null or empty zip adds
                // nothing.
                if(getZipCode().length()>2) {
                    sb.append("**");
                    sb.append(getZipCode().substring(2));
                }else{
                    sb.append("***");
                }
            }
        }catch (Exception e){
            // Any exception thrown inside the try is logged, and the fallback mask is appended
            // after whatever was already built, so the output can hold a partial mask followed by
            // the fallback.
            Log.e("Address", "Address",e);
            sb.append("**********, *****");
        }

        return sb.toString();

    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getZipCodeSuffix() {
        return zipCodeSuffix;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUsageTypeCode(String usageTypeCode) {
        this.usageTypeCode = usageTypeCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setZipCodeSuffix(String zipCodeSuffix) {
        this.zipCodeSuffix = zipCodeSuffix;
    }

    @Override
    public String toString() {
        return "Address{" +
                "addressID=" + addressId +
                ", Line1='" + line1 + '\'' +
                ", Line2='" + line2 + '\'' +
                ", City='" + city + '\'' +
                ", State='" + state + '\'' +
                ", ZipCode='" + zipCode + '\'' +
                ", ZipCodeSuffix='" + zipCodeSuffix + '\'' +
                ", UsageTypeCode='" + usageTypeCode + '\'' +
                '}';
    }
}
