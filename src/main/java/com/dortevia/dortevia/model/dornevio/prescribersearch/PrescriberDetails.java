/*
 * Wraps the physicians array of a search reply's Details. The array is null until it is set, and
 * the same reference is handed back.
 */
package com.dortevia.dortevia.model.dornevio.prescribersearch;

/** The Details payload of a prescriber search: the physicians found. */
public class PrescriberDetails {
    private Physician[] physician;

    public Physician[] getPhysician() {
        return physician;
    }

    public void setPhysician(Physician[] physician) {
        this.physician = physician;
    }
}
