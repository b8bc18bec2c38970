package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.evnoro.EvnoRoSession;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.util.List;

/**
 * The pharmacies of the member's earlier claims (the claim session's pharmacy list): choosing one
 * makes it the claim's pharmacy and goes on to the prescriber; "search for a pharmacy" opens the
 * look-up instead.
 */
public class EvnoRoPharmacyHistoryActivity extends RxBaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_evnoro_pharmacy_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout listLayout = findViewById(R.id.pharmacy_history_layout);
        List pharmacies = getAccount().getPharmacyList();
        if (pharmacies != null) {
            for (Object item : pharmacies) {
                final Pharmacy pharmacy = (Pharmacy) item;
                CVSHelveticaTextView row = new CVSHelveticaTextView(this);
                row.setText(pharmacy.getPharmacyName() + "\n" + pharmacy.getPharmacyCity() + ", " + pharmacy.getPharmacyState() + " " + pharmacy.getPharmacyZip());
                row.setPadding(0, 16, 0, 16);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getAccount().setPharmacy(pharmacy);
                        getAccount().setLookupMode(EvnoRoSession.LookupMode.HISTORY);
                        startActivity(new Intent(EvnoRoPharmacyHistoryActivity.this, RxPrescriberHistoryActivity.class));
                    }
                });
                listLayout.addView(row);
            }
        }
        findViewById(R.id.pharmacy_history_search_link).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.pharmacy_history_search_link) {
            startActivity(new Intent(this, RxLookUpPharmacyActivity.class));
        }
    }
}
