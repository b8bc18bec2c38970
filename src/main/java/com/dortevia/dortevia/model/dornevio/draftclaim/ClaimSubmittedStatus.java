/*
 * Holds a list of WfrId records that starts empty, not null, until setWfrIds replaces it.
 */
package com.dortevia.dortevia.model.dornevio.draftclaim;

import java.util.ArrayList;

public class ClaimSubmittedStatus {

    ArrayList<WfrId> wfrIds = new ArrayList<>();

    public ArrayList<WfrId> getWfrIds() {
        return wfrIds;
    }

    public void setWfrIds(ArrayList<WfrId> wfrIds) {
        this.wfrIds = wfrIds;
    }



}
