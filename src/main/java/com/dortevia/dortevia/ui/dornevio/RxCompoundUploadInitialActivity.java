package com.dortevia.dortevia.ui.dornevio;

/**
 * Receipts of a compound claim, the step the clone form opens after the compound cost and
 * preparation fee: the member adds the pharmacy receipt of the compound (camera, gallery or file),
 * each sent to the claim services' document buffer and kept with the claim as the regular
 * receipts step does, then goes on to the claim review.
 */
public class RxCompoundUploadInitialActivity extends RxPrescriptionUploadActivity {
}
