/*
 * Clears the claim session's prescription state through ClaimStateManager and then finishes the
 * activity it was given, so the screen closes only after that state is gone.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.app.Activity;

import app.dornevio.helper.ClaimStateManager;

/**
 * The "delete this prescription" link of the claim error banners: drops the prescription being
 * entered (drug, pharmacy, prescriber and fill data of the claim session) and closes the screen
 * that showed the banner, so the member is back where a prescription is added.
 */
public class RxDeletePrescriptionHelper {
    private final Activity activity;

    public RxDeletePrescriptionHelper(Activity activity) {
        this.activity = activity;
    }

    public void removeCurrentPrescription() {
        ClaimStateManager.getInstance().clearClaimState();
        activity.finish();
    }
}
