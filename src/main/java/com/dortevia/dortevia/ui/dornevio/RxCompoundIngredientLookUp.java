/*
 * Lets the user search ingredients by text, pick one result, enter quantity and cost, and then
 * either add a new ingredient to the claim store or update the one named in the "itemName" extra.
 * A picked result is held in drugId and drugName until Add checks the inputs. New ingredients are
 * checked against the store for a matching drug id or name; a match shows the duplicate dialog and
 * keeps the screen open. After a successful add or update the screen sets RESULT_OK and finishes.
 * The error text is shared by the search-length check and the Add validation.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import ingredients.IngredientItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ingredient look-up of a compound claim: searches the ingredients by name or NDC
 * (claims/searchIngredients); the chosen ingredient, with the quantity and cost from the receipt,
 * is added to the claim store. An ingredient already on the claim shows the duplicate-ingredient
 * dialog. With the extra "itemName" the stored ingredient of that name is edited instead. The screen
 * answers RESULT_OK once the store changed.
 */
public class RxCompoundIngredientLookUp extends RxBaseActivity {

    private CVSHelveticaEditText searchEdit, quantityEdit, costEdit;
    private CVSHelveticaTextView selectedText, errorText;
    private LinearLayout resultsLayout;
    /**
     * drugId and drugName hold the current pick, from a tapped result or the edited item.
     * editedName is non-null only in edit mode and decides whether Add updates or inserts.
     */
    private String drugId, drugName, editedName;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_compound_ingredient_lookup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEdit = findViewById(R.id.ingredient_search_edittext);
        quantityEdit = findViewById(R.id.ingredient_quantity_edittext);
        costEdit = findViewById(R.id.ingredient_cost_edittext);
        selectedText = findViewById(R.id.ingredient_selected_textview);
        errorText = findViewById(R.id.ingredient_error_textview);
        resultsLayout = findViewById(R.id.ingredient_results_layout);
        Button search = findViewById(R.id.ingredient_search_btn);
        search.setOnClickListener(this);
        Button add = findViewById(R.id.ingredient_add_btn);
        add.setOnClickListener(this);
        editedName = getIntent().getStringExtra("itemName");
        if (editedName != null) {
            // If no stored item has that name, the fields stay empty and drugName stays null, so
            // Add fails validation until a search result is picked; editedName still keeps the
            // screen in edit mode.
            IngredientItem item = getClaimItem(editedName);
            if (item != null) {
                drugId = item.getDrugId();
                drugName = item.getName();
                selectedText.setText(drugName);
                quantityEdit.setText(item.getQuantity());
                costEdit.setText(item.getCost());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ingredient_search_btn) {
            hideKeyboard(v);
            search(searchEdit.getText().toString().trim());
        } else if (id == R.id.ingredient_add_btn) {
            String quantity = quantityEdit.getText().toString().trim();
            String cost = costEdit.getText().toString().trim();
            // Add needs a picked ingredient, a non-empty quantity, and a cost of one to five
            // digits with an optional one or two decimals: "12.5" and "0" pass, while "123456",
            // "1.234" and "12." fail.
            if (drugName == null || TextUtils.isEmpty(quantity) || !cost.matches("^\\d{1,5}(\\.\\d{1,2})?$")) {
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            errorText.setVisibility(View.GONE);
            // In edit mode the duplicate check is skipped, and the new values go to saveClaimDraft
            // together with the name being replaced.
            if (editedName != null) {
                saveClaimDraft(drugId, drugName, quantity, cost, editedName);
            } else {
                CompoundIngredientDb db = new CompoundIngredientDb(this);
                db.open();
                // A new ingredient counts as a duplicate if its drug id or its name (ignoring
                // case) is already stored. The database is closed before the dialog is shown.
                boolean duplicate = db.existsByDrugId(drugId) || db.existsByNameIgnoreCase(drugName);
                db.close();
                if (duplicate) {
                    showDuplicateIngredientDialog();
                    // Returns without setting a result, so the screen stays open and the caller
                    // gets no RESULT_OK.
                    return;
                }
                submitClaimDraft(drugId, drugName, quantity, cost);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    private void search(String query) {
        // Queries shorter than three characters, such as "ab", only show the error text and send
        // no request.
        if (query.length() < 3) {
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("query", query);
        } catch (JSONException e) {
            // A payload failure returns silently, and no search is made.
            return;
        }
        RxHelper.getInstance().getSettings().post("claims", "searchIngredients", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray list = new JSONObject(response).getJSONObject("Details").getJSONArray("ingredients");
                    // Old results are removed only after the reply has parsed, so a failed search
                    // keeps the previous results on screen.
                    resultsLayout.removeAllViews();
                    for (int i = 0; i < list.length(); i++) {
                        final JSONObject ingredient = list.getJSONObject(i);
                        CVSHelveticaTextView row = new CVSHelveticaTextView(RxCompoundIngredientLookUp.this);
                        // Each row shows the name, then "NDC " and the drugID on a second line.
                        row.setText(ingredient.optString("name") + "\nNDC " + ingredient.optString("drugID"));
                        // setPadding takes pixels, so this is 16 px above and below, not
                        // density-scaled.
                        row.setPadding(0, 16, 0, 16);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping a row only replaces the picked ingredient; the quantity
                                // and cost already typed are kept.
                                drugId = ingredient.optString("drugID");
                                drugName = ingredient.optString("name");
                                selectedText.setText(drugName);
                            }
                        });
                        resultsLayout.addView(row);
                    }
                } catch (JSONException e) {
                    showServiceErrorDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showServiceErrorDialog();
            }
        });
    }
}
