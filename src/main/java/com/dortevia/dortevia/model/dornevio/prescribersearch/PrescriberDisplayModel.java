/*
 * A fixed pair of display strings for one result row. The constructor takes the name first and
 * then the address; either may be null if it is passed that way, and neither can change
 * afterwards.
 */
package com.dortevia.dortevia.model.dornevio.prescribersearch;

/** One row of the prescriber search results: the prescriber's name and address as shown. */
public class PrescriberDisplayModel {

    private final String prescriberName;
    private final String prescriberAddress;

    public PrescriberDisplayModel(String prescriberName, String prescriberAddress) {
        this.prescriberName = prescriberName;
        this.prescriberAddress = prescriberAddress;
    }

    public String getPrescriberName() {
        return prescriberName;
    }

    public String getPrescriberAddress() {
        return prescriberAddress;
    }
}
