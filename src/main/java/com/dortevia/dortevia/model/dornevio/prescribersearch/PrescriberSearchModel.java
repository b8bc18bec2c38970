/*
 * Backs one history row. The name and address are fixed at construction; note that the constructor
 * takes the name before the address. Only the selection flag changes afterwards.
 */
package com.dortevia.dortevia.model.dornevio.prescribersearch;

/**
 * One row of the previously searched prescribers (PrescriberHistoryAdapter): the name and address
 * shown, fixed at construction, and whether the row is the selected one (false at first). Its
 * members carry the same names as the pharmacy rows' PharmaciesPreviousSearchModel.
 */
public class PrescriberSearchModel {

    private final String pharmaciesAddress;
    private final String pharmaciesName;
    /**
     * Starts false. The model only stores the flag, so keeping a single row selected is left to
     * whoever calls setSelected.
     */
    private boolean isSelected;

    public PrescriberSearchModel(String name, String address) {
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
