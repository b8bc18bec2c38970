/*
 * Gives drug interaction screens a shared title, set after the parent onCreate, and a helper that
 * turns an interaction count into an analytics label bucket.
 */
package com.dortevia.dortevia.core.drug.interactions;

import app.analytics.ActionLabel;

import android.os.Bundle;

import com.dortevia.dortevia.R;

public abstract class InteractionBaseActivity extends app.ui.common.BaseActivity {

    protected String severityLabelFor(int severityInteractionCount) {
        String severityLabel;
        if (severityInteractionCount == 0) {
            severityLabel = ActionLabel.ZERO.getLabel();
        } else if (severityInteractionCount < 3) {
            severityLabel = ActionLabel.ONE_TO_TWO.getLabel();
        } else if (severityInteractionCount < 5) {
            severityLabel = ActionLabel.THREE_TO_FOUR.getLabel();
        } else {
            severityLabel = ActionLabel.FIVE_AND_MORE.getLabel();
        }
        return severityLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleResId = R.string.drug_interactions_title;
    }
}
