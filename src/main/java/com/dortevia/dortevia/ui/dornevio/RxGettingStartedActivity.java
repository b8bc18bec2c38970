/*
 * Greets the claim's member by name from the account and, on continue, opens the claim question
 * screen (RxMediClaimQusActivity).
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

/**
 * "Before you get started": what the member needs at hand for the claim (pharmacy receipt,
 * prescriber, drug), for the member the claim is for; continue goes on to the claim questions.
 */
public class RxGettingStartedActivity extends RxBaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_getting_started;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CVSHelveticaTextView memberText = findViewById(R.id.gs_member_text);
        // The member name is the first and last name joined by one space, put into the
        // gs_member_format string.
        memberText.setText(getString(R.string.gs_member_format, getAccount().getFirstName() + " " + getAccount().getLastName()));
        Button continueButton = findViewById(R.id.gs_continue_btn);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the continue button's ID starts the next
        // screen.
        super.onClick(v);
        if (v.getId() == R.id.gs_continue_btn) {
            startActivity(new Intent(this, RxMediClaimQusActivity.class));
        }
    }
}
