/*
 * Pairs an array of Pharmacy entries with a more value kept as unparsed text. Both setters store
 * the given references without copying them.
 */
package com.dortevia.dortevia.model.dornevio;

import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;

public class PharmacyDetails {
    private String more;
    private Pharmacy[] pharmacy;

    public String getMore() {
        return more;
    }

    public Pharmacy[] getPharmacy() {
        return pharmacy;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public void setPharmacy(Pharmacy[] pharmacy) {
        this.pharmacy = pharmacy;
    }
}
