/*
 * Shared base for drug interaction screens: sets the error message resource and sorts counts into
 * analytics buckets.
 */
package com.dortevia.dortevia.core.drug.interactions;

import android.os.Bundle;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.drug.pill.DrugBaseActivity;

import analytics.AnalyticsValue;

/**
 *
 * Superclass for drug interactions activities
 * 
 */
public abstract class DrugInteractionsBaseActivity extends DrugBaseActivity {

    /**
     * Maps a count to a bucket: 0, 1–2, 3–4, or 5 and up; for example 4 gives THREE_TO_FOUR.
     * Negative counts fall into ONE_TO_TWO.
     */
    public String countToString(int count) {
        if (count == 0) {
            return AnalyticsValue.ZERO.getValue();
        } else if (count < 3) {
            return AnalyticsValue.ONE_TO_TWO.getValue();
        } else if (count < 5) {
            return AnalyticsValue.THREE_TO_FOUR.getValue();
        } else {
            return AnalyticsValue.FIVE_AND_MORE.getValue();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorMsgId = R.string.drug_error_dialog;
    }
}
