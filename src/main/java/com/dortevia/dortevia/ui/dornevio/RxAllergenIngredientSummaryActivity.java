/*
 * Lists the ingredients held in the claim store and reloads them every time the screen resumes, so
 * changes made on the edit screen appear on return. The adapter reports EDIT or REMOVE: edit sets
 * the account's edit mode and opens the ingredient info screen on the item's name, while remove
 * deletes the item from the database and reloads. Continue opens the allergen receipt upload
 * screen.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.adapter.AllergenIngredientSummaryAdapter;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;

import ingredients.IngredientItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The allergen extracts entered for an allergen claim (the claim store, CompoundIngredientDb):
 * each can be edited (the ingredient screen opens on it, extra "itemName") or removed, another can be
 * added (ADD_REQUEST_CODE), and "Continue" goes on to the allergen receipts.
 */
public class RxAllergenIngredientSummaryActivity extends RxBaseActivity implements AllergenIngredientSummaryAdapter.AllergenActionListener {

    public static final int ADD_REQUEST_CODE = 1001;

    /**
     * The adapter holds this list object, so it is refilled in place rather than replaced.
     */
    private final List<IngredientItem> items = new ArrayList<>();
    private RecyclerView list;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_allergen_ingredient_summary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = findViewById(R.id.allergen_summary_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AllergenIngredientSummaryAdapter(this, items, this));
        Button next = findViewById(R.id.allergen_summary_continue_btn);
        next.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume, not only in onCreate, picks up edits made on the info screen when
        // the user comes back.
        items.clear();
        items.addAll(getClaimList());
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAllergenAction(String action, int position, IngredientItem item) {
        if ("EDIT".equals(action)) {
            // Edit mode is switched on in the account before the info screen starts, and the item
            // is identified to it only by name through the "itemName" extra.
            getAccount().isEditMode = true;
            Intent intent = new Intent(this, RxAllergenIngredientInfoActivity.class);
            intent.putExtra("itemName", item.getName());
            startActivity(intent);
        } else if ("REMOVE".equals(action)) {
            CompoundIngredientDb db = new CompoundIngredientDb(this);
            db.open();
            // A row is deleted only when both its name and its drug id match the item.
            db.deleteByNameAndDrugId(item.getName(), item.getDrugId());
            db.close();
            // Calls onResume directly to reuse its reload, so the list refreshes at once after the
            // delete.
            onResume();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.allergen_summary_continue_btn) {
            startActivity(new Intent(this, RxAllergenUploadReceiptInitialActivity.class));
        }
    }
}
