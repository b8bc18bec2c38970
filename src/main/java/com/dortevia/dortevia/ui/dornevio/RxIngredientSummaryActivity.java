/*
 * Lists the compound's ingredients from the claim list kept by the base class and refreshes after
 * every add, edit or delete, so the rows and the Continue button follow the store. Add and edit
 * both open RxCompoundIngredientLookUp for a result, while deletes go straight to
 * CompoundIngredientDb. Continue opens RxPrescriptionUploadActivity for the receipts.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.adapter.CompoundIngredientAdapter;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;

import ingredients.IngredientItem;

import java.util.ArrayList;

/**
 * The ingredients of a compound claim (the claim store, CompoundIngredientDb): each can be edited or
 * removed, more are added through the ingredient look-up (INGREDIENT_LOOKUP_REQUEST_CODE), and with at
 * least one ingredient "Continue" goes on to the receipts.
 */
public class RxIngredientSummaryActivity extends RxBaseActivity implements CompoundIngredientAdapter.IngredientActionListener {

    /**
     * Request code shared by the add and the edit look-up; onActivityResult reloads the list
     * whenever a result comes back with this code.
     */
    public static final int INGREDIENT_LOOKUP_REQUEST_CODE = 1002;

    private RecyclerView list;
    private CompoundIngredientAdapter adapter;
    private Button continueButton;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_ingredient_summary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = findViewById(R.id.ingredient_summary_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompoundIngredientAdapter(this, new ArrayList(), this);
        list.setAdapter(adapter);
        continueButton = findViewById(R.id.ingredient_summary_continue_btn);
        continueButton.setOnClickListener(this);
        findViewById(R.id.ingredient_summary_add_btn).setOnClickListener(this);
        showIngredients();
    }

    private void showIngredients() {
        // The adapter gets a fresh copy of the claim list, so its rows don't share the list object
        // that getClaimList returned.
        adapter.setIngredients(new ArrayList(getClaimList()));
        adapter.notifyDataSetChanged();
        // Continue is enabled only with at least one ingredient, so deleting the last one turns it
        // off again.
        continueButton.setEnabled(getClaimCount() > 0);
    }

    @Override
    public void onIngredientAction(String actionType, int position, IngredientItem ingredient) {
        if ("EDIT".equals(actionType)) {
            Intent intent = new Intent(this, RxCompoundIngredientLookUp.class);
            // The look-up is told which ingredient to edit only by its name.
            intent.putExtra("itemName", ingredient.getName());
            startActivityForResult(intent, INGREDIENT_LOOKUP_REQUEST_CODE);
        } else if ("DELETE".equals(actionType)) {
            CompoundIngredientDb db = new CompoundIngredientDb(this);
            db.open();
            // The row to remove is matched on both name and drug ID, and the list is then reloaded
            // from the store.
            db.deleteByNameAndDrugId(ingredient.getName(), ingredient.getDrugId());
            db.close();
            showIngredients();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INGREDIENT_LOOKUP_REQUEST_CODE) {
            // The result code is not checked, so a cancelled look-up also reloads the list.
            showIngredients();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ingredient_summary_add_btn) {
            startActivityForResult(new Intent(this, RxCompoundIngredientLookUp.class), INGREDIENT_LOOKUP_REQUEST_CODE);
        } else if (id == R.id.ingredient_summary_continue_btn) {
            startActivity(new Intent(this, RxPrescriptionUploadActivity.class));
        }
    }
}
