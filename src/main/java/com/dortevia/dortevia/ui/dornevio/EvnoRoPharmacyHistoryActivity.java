/*
 * Turns the session's stored pharmacy list into display models of name and address line, shows
 * them in a selectable list, and keeps Continue disabled until the adapter reports a selection.
 * Continue marks the session's lookup mode as HISTORY and opens the prescriber history screen. The
 * search link opens the pharmacy look-up screen instead. Both clicks are routed through this
 * activity's onClick after the base class has handled them.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.adapter.PharmacyHistoryAdapter;
import app.evnoro.EvnoRoSession;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.findpharmacies.PharmaciesPreviousSearchModel;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;

import java.util.ArrayList;
import java.util.List;

/**
 * The pharmacies of the member's earlier claims (the claim session's pharmacy list): the chosen one
 * (PharmacyHistoryAdapter puts it in the claim) becomes the claim's pharmacy and "Continue" goes on
 * to the prescriber; "search for a pharmacy" opens the look-up instead.
 */
public class EvnoRoPharmacyHistoryActivity extends RxBaseActivity implements PharmacyHistoryAdapter.PharmacySelectListener {

    private Button continueButton;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_evnoro_pharmacy_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PharmaciesPreviousSearchModel> models = new ArrayList<>();
        // A null list from the account simply leaves the screen with no rows. Items are cast to
        // Pharmacy, so the list must hold only Pharmacy objects.
        List pharmacies = getAccount().getPharmacyList();
        if (pharmacies != null) {
            for (Object item : pharmacies) {
                Pharmacy pharmacy = (Pharmacy) item;
                // The second line is built as "city, state zip", for example Springfield, IL and
                // 62701 give "Springfield, IL 62701".
                models.add(new PharmaciesPreviousSearchModel(pharmacy.getPharmacyName(),
                        pharmacy.getPharmacyCity() + ", " + pharmacy.getPharmacyState() + " " + pharmacy.getPharmacyZip()));
            }
        }
        RecyclerView list = findViewById(R.id.pharmacy_history_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PharmacyHistoryAdapter(this, models, this));
        continueButton = findViewById(R.id.pharmacy_history_continue_btn);
        // Starts disabled, so Continue can't be pressed before any pharmacy has been reported
        // through onPharmacySelected.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(this);
        findViewById(R.id.pharmacy_history_search_link).setOnClickListener(this);
    }

    @Override
    public void onPharmacySelected(PharmaciesPreviousSearchModel pharmacy) {
        // The enabled state is the negation of isSelected() on the model the adapter passes back,
        // so it follows whatever state the adapter has set on that model before calling.
        continueButton.setEnabled(!pharmacy.isSelected());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.pharmacy_history_search_link) {
            startActivity(new Intent(this, RxLookUpPharmacyActivity.class));
        } else if (id == R.id.pharmacy_history_continue_btn) {
            // The session records that the pharmacy came from the history list before the
            // prescriber screen starts.
            getAccount().setLookupMode(EvnoRoSession.LookupMode.HISTORY);
            startActivity(new Intent(this, RxPrescriberHistoryActivity.class));
        }
    }
}
