/*
 * Holds a pharmacy name and address from an earlier search, with a selection flag that callers can
 * change.
 */
package com.dortevia.dortevia.model.dornevio.findpharmacies;

public class PharmaciesPreviousSearchModel {

    private String pharmaciesAddress;
    private String pharmaciesName;
    /**
     * Not set by the constructor, so it starts false until setSelected(true) is called.
     */
    private boolean isSelected;

    /**
     * Sets only the name and address; the selected flag keeps its false default.
     */
    public PharmaciesPreviousSearchModel(String name, String address) {
        this.pharmaciesName = name;
        this.pharmaciesAddress = address;
    }

    public String getPharmaciesAddress() {
        return pharmaciesAddress;
    }

    public String getPharmaciesName() {
        return pharmaciesName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
