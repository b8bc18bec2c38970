/*
 * Holds a pharmacy name and address, set once in the constructor and only read afterward.
 */
package com.dortevia.dortevia.model.dornevio.findpharmacies;

public class PharmaciesDisplayModel {

    private String pharmaciesAddress;
    private String pharmaciesName;

    /**
     * Takes the name first and the address second, so swapped arguments would show the address as
     * the name.
     */
    public PharmaciesDisplayModel(String name, String address) {
        this.pharmaciesName = name;
        this.pharmaciesAddress = address;
    }

    public String getPharmaciesAddress() {
        return pharmaciesAddress;
    }

    public String getPharmaciesName() {
        return pharmaciesName;
    }
}
